package com.torbedor.iReader.thirdplatform.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.umeng.message.entity.UMessage;
import com.vellelor.iReader.ui.activity.WelcomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The push start on devices without Heytap push: the agents fall back along their chain to one that registers. */
@RunWith(RobolectricTestRunner.class)
public class PushFallbackTest extends PushServerTest {
    @Before
    public void consent() {
        PluginRely.setAllowPrivacyAndAgreement(true);
    }

    /** The body bound for the platform, waiting for the agents' own threads. */
    private String boundFor(String platform) throws InterruptedException {
        for (String sent; (sent = bodies.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (sent.contains("platform=" + platform)) {
                return sent;
            }
        }
        throw new AssertionError("nothing bound for " + platform);
    }

    @Test
    public void huaweiDevicePassesOppoAndHonorToHms() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        MultiPushAgent.getInstance().register(RuntimeEnvironment.getApplication());
        String sent = boundFor("huawei");
        assertEquals("huawei", MultiPushAgent.getInstance().getPlatformName());
        assertEquals("huawei", PushManager.getInstance().getPushPlatform());
        assertTrue(sent, !sent.contains("token=&"));
    }

    @Test
    public void honorDeviceStopsAtHonor() throws Exception {
        ShadowBuild.setManufacturer("HONOR");
        MultiPushAgent.getInstance().register(RuntimeEnvironment.getApplication());
        boundFor("honor");
        assertEquals("honor", PushManager.getInstance().getPushPlatform());
    }

    @Test
    public void otherDeviceEndsOnUmengWhoseMessagesShowWhileItIsTheChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("Xiaomi");
        MultiPushAgent.getInstance().register(app);
        String sent = boundFor("youmeng");
        assertTrue(sent, sent.contains("token=" + DeviceInfor.getDeviceId()));
        assertEquals("youmeng", PushManager.getInstance().getPushPlatform());

        // The Umeng SDK hands a custom message to the handler the fallback agent gives it: a notification opening the app.
        JSONObject custom = new JSONObject().put("title", "New chapter").put("content", "Chapter 12 is out").put("url", "ireader://book/42");
        UmengPushHandler.getInstance().dealWithCustomMessage(app, new UMessage(new JSONObject().put("custom", custom.toString())));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("1", notification.getChannelId());
        assertEquals("New chapter", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WelcomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("ireader://book/42", open.getStringExtra(PushDispatcher.EXTRA_URL));

        // Once Honor's service hands over a token, Umeng's messages are no longer shown.
        com.torbedor.iReader.thirdplatform.push.service.SubHonorMessageService service =
                org.robolectric.Robolectric.buildService(com.torbedor.iReader.thirdplatform.push.service.SubHonorMessageService.class).create().get();
        service.onNewToken("honor-token");
        custom.put("title", "Not Umeng's");
        UmengPushHandler.getInstance().dealWithCustomMessage(app, new UMessage(new JSONObject().put("custom", custom.toString())));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, Shadows.shadowOf(manager).getAllNotifications().size());
    }
}
