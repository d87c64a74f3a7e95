package cn.soldetix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import cn.soldetix.libsdk.R;
import cn.soldetix.sdk.ConfigModel;
import cn.soldetix.sdk.TaskHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import sb.ThirdWelfareHelper;

@RunWith(RobolectricTestRunner.class)
public class CommTaskActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void dropTheListener() {
        TaskHelper.setTaskListener(null);
    }

    @Test
    public void taskPageOpensWithChannelAndUserAndBackCancels() {
        ThirdWelfareHelper.initWelfareSdk();
        ConfigModel config = new ConfigModel.Builder().fr("ch1").uid("u9").url("https://task.example/page?x=1")
                .title("Task").showTitleBar(false).build();
        CommTaskActivity.start(app, config);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CommTaskActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<CommTaskActivity> controller = Robolectric.buildActivity(CommTaskActivity.class, started).setup();
        CommTaskActivity activity = controller.get();
        WebView web = activity.findViewById(R.id.soldetix_webView);
        assertEquals("https://task.example/page?x=1&fr=ch1&uid=u9", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.soldetix_layout_title).getVisibility());
        // The host's listener hears the page start.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("enter_jiujiang_page ")
                && log.msg.contains("task.example")));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutConfigThePageClosesAtOnce() {
        CommTaskActivity activity = Robolectric.buildActivity(CommTaskActivity.class, new Intent(app, CommTaskActivity.class)).create().get();
        assertTrue(activity.isFinishing());
    }
}
