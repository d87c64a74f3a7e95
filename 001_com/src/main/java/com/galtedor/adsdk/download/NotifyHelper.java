/*
 * Derives a notification id from a download url and posts, refreshes or cancels notifications,
 * logging each action under the SDK tag.
 */
package com.galtedor.adsdk.download;

import android.app.NotificationManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.AdLog;

public class NotifyHelper {
    public static final String LOG_TAG = GaltedorSDK.TAG + "MhNotifyHelper";

    public static int getNotificationId(String url) {
        return getNotifyId(url);
    }

    public static void logNotify(int id, String msg) {
        AdLog.i(LOG_TAG, "logNotify id=" + id + " " + msg);
    }

    public static void cancelNotify(NotificationManager m, int id) {
        if (m != null) {
            AdLog.i(LOG_TAG, "cancelNotify id=" + id);
            m.cancel(id);
        }
    }

    /**
     * Stamps the current time before posting, so the refreshed notification shows when it was
     * updated; a null manager is skipped.
     */
    public static void updateNotify(NotificationManager m, int id, NotificationCompat.Builder b) {
        if (m != null) {
            AdLog.i(LOG_TAG, "updateNotify id=" + id);
            b.setWhen(System.currentTimeMillis());
            m.notify(id, b.build());
        }
    }

    // 通知 id 从 16666 起，按 url 的哈希值偏移
    public static int getNotifyId(String url) {
        // Ids run from 16666 to 216665. A null or empty url gets 16666, the same id as any url
        // whose hash maps to 0, and distinct urls can share an id.
        if (!TextUtils.isEmpty(url)) {
            int hashId = hashToId(url);
            return hashId + 16666;
        } else {
            return 16666;
        }
    }


    private static int hashToId(String url) {
        // Masking clears the sign bit so the remainder is never negative: a hashCode of -5 becomes
        // 2147483643, 2147483643 % 200000 = 83643, and getNotifyId returns 100309.
        int hashcode = url.hashCode() & Integer.MAX_VALUE;
        return hashcode % 200000;
    }
}
