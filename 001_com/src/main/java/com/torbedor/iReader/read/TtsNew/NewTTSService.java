/*
 * Supplies the TTS-specific settings that the shared audio notification service base asks for: the
 * player activity class used for its intent, the service flag 3, and the action strings for
 * clearing, showing and updating the notification and for its play and exit buttons. Both
 * foreground start and stop actions are returned as null, while every other getter returns a fixed
 * constant.
 */
package com.torbedor.iReader.read.TtsNew;

import com.torbedor.iReader.service.AudioNotificationServiceBase;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;

public class NewTTSService extends AudioNotificationServiceBase {
    public static final String               ACTION_CLEAR_NOTIFICATION  = "com.torbedor.ireader.tts.clearnotification";
    public static final String               ACTION_SHOW_NOTIFICATION   = "com.torbedor.ireader.tts.shownotification";
    public static final String               ACTION_UPDATE_NOTIFICATION = "com.torbedor.ireader.tts.updatenotification";

    /**
     * Reported to the base class through getServiceFlag.
     */
    public static final int     SERVICE_FLAG_STS = 3;
    @Override
    public Class getIntentComponentClass() {
        return ClubPlayerActivity.class;
    }
    @Override
    public String actionStartForground() {
        return null;
    }
    @Override
    public String actionStopForground() {
        return null;
    }
    @Override
    public int getServiceFlag() {
        return SERVICE_FLAG_STS;
    }

    @Override
    public String getActionClearNotification() {
        return ACTION_CLEAR_NOTIFICATION;
    }

    @Override
    public String getActionShowNotification() {
        return ACTION_SHOW_NOTIFICATION;
    }

    @Override
    public String getActionUpdateNotification() {
        return ACTION_UPDATE_NOTIFICATION;
    }

    @Override
    public String getNotificationPlay() {
        return "com.torbedor.iReader.tts.play";
    }

    @Override
    public String getNotificationExit() {
        return "com.torbedor.iReader.tts.exit";
    }
}
