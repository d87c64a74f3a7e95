package com.torbedor.iReader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.torbedor.iReader.ui.activity.SubscribeDetailActivity;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

/** The subscriptions' player service: declared, its notification opens the subscription screen, the clear action ends it. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeServiceTest {

    @Test
    public void notificationOpensTheSubscriptionScreenAndClearStops() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(context.getPackageManager().getServiceInfo(new ComponentName(context, SubscribeService.class), 0));
        ServiceController<SubscribeService> controller = Robolectric.buildService(SubscribeService.class).create();
        SubscribeService service = controller.get();

        controller.withIntent(new Intent(SubscribeService.showNotificationAction)
                .putExtra(AudioNotificationServiceBase.KEY_TITLE, "Morning news")).startCommand(0, 1);
        Notification shown = Shadows.shadowOf(service).getLastForegroundNotification();
        assertEquals("Morning news", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent open = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SubscribeDetailActivity.class.getName(), open.getComponent().getClassName());
        SubscribeDetailActivity screen = Robolectric.buildActivity(SubscribeDetailActivity.class, open).setup().get();
        TextView title = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(screen.getString(R.string.subscribe_detail_title), title.getText().toString());

        controller.withIntent(new Intent(SubscribeService.clearNotificationAction)).startCommand(0, 2);
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        assertTrue(Shadows.shadowOf(service).getNotificationShouldRemoved());
        // An update after the clear does not bring the notification back.
        controller.withIntent(new Intent(SubscribeService.updateNotificationAction)).startCommand(0, 3);
        assertTrue(Shadows.shadowOf(service).isForegroundStopped());
    }
}
