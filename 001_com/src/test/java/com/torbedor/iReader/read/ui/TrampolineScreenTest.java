package com.torbedor.iReader.read.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.app.AppConstants;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.ui.bean.ReadRecallPushConfig;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import recall.FissionHolder;

/** The screens that only pass an outside entry on: the read-recall push click and the ad dispatch link. */
@RunWith(RobolectricTestRunner.class)
public class TrampolineScreenTest {

    private final List<ActivityController<?>> controllers = new ArrayList<>();

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        // As on a device, a screen that finishes in onCreate is neither started nor resumed.
        if (controller.get().isFinishing()) {
            controller.destroy();
            return controller.get();
        }
        controller.start().postCreate(null).resume().visible();
        controllers.add(controller);
        return controller.get();
    }

    @After
    public void tearDown() {
        FissionHolder.config = null;
        AppConstants.appLaunched = false;
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void pushClickOpensTheTabItLinksToAndCloses() {
        ReadRecallPushConfig config = new ReadRecallPushConfig();
        config.setLink(2);
        FissionHolder.config = config;
        Activity activity = launch(ReadRecallPushClickActivity.class, null);

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityBookShelf.class.getName(), next.getComponent().getClassName());
        assertEquals(MainTabConfig.TAB_STORE, next.getIntExtra(MainTabFragment.KEY_TAB, -1));
    }

    @Test
    public void pushClickWithoutAConfigOnlyCloses() {
        Activity activity = launch(ReadRecallPushClickActivity.class, null);

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videoLinkBeforeTheAgreementGoesBackToTheCallerThroughTheLauncher() {
        PluginRely.setAllowPrivacyAndAgreement(false);
        AppConstants.appLaunched = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dispatch://ad/show_video?package_name=com.example.video"));
        Activity activity = launch(AdDispatchActivity.class, intent);

        assertTrue(activity.isFinishing());
        // Both go in one startActivities call: the launcher under the link back to the video app.
        Intent first = shadowOf(activity).getNextStartedActivity();
        Intent second = shadowOf(activity).getNextStartedActivity();
        Intent launcher = first.getComponent() != null ? first : second;
        Intent back = launcher == first ? second : first;
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals("ad_dispatch", back.getData().getScheme());
        assertEquals("com.example.video", back.getData().getAuthority());
    }

    @Test
    public void otherLinksAreRefused() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dispatch://ad/other"));
        Activity activity = launch(AdDispatchActivity.class, intent);

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
