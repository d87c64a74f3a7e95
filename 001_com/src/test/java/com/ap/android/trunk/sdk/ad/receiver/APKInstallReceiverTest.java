package com.ap.android.trunk.sdk.ad.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.ap.android.trunk.sdk.ad.download.DownloadCompleteDb;
import com.ap.android.trunk.sdk.ad.download.DownloadItem;
import com.ap.android.trunk.sdk.core.APCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class APKInstallReceiverTest {

    @Test
    public void installOfADownloadedApkDropsItsFileRecordAndNotificationOnce() throws Exception {
        Intent installed = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(installed, 0);
        assertEquals(APKInstallReceiver.class.getName(), receivers.get(0).activityInfo.name);

        // APCore keeps the first application context it gets, for the whole process
        APCore.setContext(RuntimeEnvironment.getApplication());
        Context context = APCore.getContext();
        File apk = new File(context.getCacheDir(), "game.apk");
        assertTrue(apk.createNewFile());
        DownloadCompleteDb.getInstance().add(new DownloadItem("com.example.game", "req-1", apk.getPath(), "77"));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(77, new Notification.Builder(context, "ap").setSmallIcon(android.R.drawable.stat_sys_download_done).build());

        new APKInstallReceiver().onReceive(context, installed);
        for (int i = 0; i < 250 && (!DownloadCompleteDb.getInstance().getAll().isEmpty() || apk.exists()
                || shadowOf(manager).getNotification(77) != null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(DownloadCompleteDb.getInstance().getAll().isEmpty());
        assertFalse(apk.exists());
        assertNull(shadowOf(manager).getNotification(77));

        // the same install broadcast again a moment later (a later millisecond, as the receiver compares) is a
        // duplicate: a new record stays
        Thread.sleep(5);
        DownloadCompleteDb.getInstance().add(new DownloadItem("com.example.game", "req-2", apk.getPath(), "78"));
        new APKInstallReceiver().onReceive(context, installed);
        Thread.sleep(200);
        assertNotNull(DownloadCompleteDb.getInstance().findByPackageName("com.example.game").get(0));
    }
}
