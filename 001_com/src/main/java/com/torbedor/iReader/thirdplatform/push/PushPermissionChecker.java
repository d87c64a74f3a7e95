package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.manager.NotificationRemindManager;

/**
 * Whether the app may show push notifications (the system's notification permission).
 */
public class PushPermissionChecker {

    public static boolean isPushEnabled() {
        return NotificationRemindManager.isNotificationEnabled(APP.getAppContext());
    }
}
