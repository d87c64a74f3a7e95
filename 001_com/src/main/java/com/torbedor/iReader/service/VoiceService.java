/*
 * Voice playback service built on the shared audio notification service. It supplies
 * voice-specific notification and foreground action strings, ClubPlayerActivity as the target
 * screen, and service flag 2. onStartCommand maps the playback action strings to calls on the
 * VoicePlayer singleton, reading their arguments from intent extras. It then passes every intent,
 * handled or not, to the base onStartCommand, whose result it returns. Notification and foreground
 * actions fall to the default case here and are left to that base call.
 */
package com.torbedor.iReader.service;

import android.content.Intent;

import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.VoicePlayer;

import java.util.ArrayList;

@VersionCode(750)
public class VoiceService extends AudioNotificationServiceBase
{
    public final static String showNotificationAction = "com.torbedor.ireader.voice.shownotification";
    public final static String updateNotificationAction = "com.torbedor.ireader.voice.updatenotification";
    public final static String clearNotificationAction = "com.torbedor.ireader.voice.clearnotification";
    /**
     * Returned by actionStopForground and actionStartForground for the base class to use.
     */
    public final static String stopForegroundAction = "com.torbedor.ireader.voice.stopforground";
    public final static String startForegroundAction = "com.torbedor.ireader.voice.startforground";

    /**
     * These playback actions are dispatched in onStartCommand; each passes its extras to
     * VoicePlayer.
     */
    public final static String playAction = "com.torbedor.ireader.voice.play";
    public final static String pauseAction = "com.torbedor.ireader.voice.pause";
    public final static String stopAction = "com.torbedor.ireader.voice.stop";
    public final static String speedAction = "com.torbedor.ireader.voice.speed";
    public final static String seekByAction = "com.torbedor.ireader.voice.seekby";
    public final static String setPlaylistAction = "com.torbedor.ireader.voice.setplaylist";

    public final static int serviceFlag = 2;

    @Override
    public Class getIntentComponentClass() {
        return ClubPlayerActivity.class;
    }

    @Override
    public String actionStartForground() {
        return startForegroundAction;
    }

    @Override
    public String actionStopForground() {
        return stopForegroundAction;
    }

    @Override
    public String getActionClearNotification() {
        return clearNotificationAction;
    }

    @Override
    public String getActionShowNotification() {
        return showNotificationAction;
    }

    @Override
    public String getActionUpdateNotification() {
        return updateNotificationAction;
    }

    @Override
    public String getNotificationExit() {
        return "com.torbedor.iReader.voice.media.exit";
    }

    @Override
    public String getNotificationPlay() {
        return "com.torbedor.iReader.voice.media.play";
    }

    @Override
    public int getServiceFlag() {
        return serviceFlag;
    }

    /**
     * A null intent skips dispatch but still goes to super, so the return value always comes from
     * the base class.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if(intent != null){
            String action = intent.getAction();

            // An intent that carries no action falls through to the default case.
            switch (action == null ? "" : action) {
                case seekByAction:
                    handleSeekBy(intent);
                    break;
                case playAction:
                    handlePlay(intent);
                    break;
                case stopAction:
                    handleStop(intent);
                    break;
                case pauseAction:
                    handlePause(intent);
                    break;
                case speedAction:
                    handleSpeed(intent);
                    break;
                case setPlaylistAction:
                    handleSetPlaylist(intent);
                    break;
                default:
                    break;
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void handleStop(Intent intent) {
        VoicePlayer.getInstance().stop();
    }

    private void handlePause(Intent intent) {
        VoicePlayer.getInstance().pause();
    }

    /**
     * The "task" extra is cast to ChapterBean. showDialog defaults to true when absent and is set
     * before play, so play sees the value sent with this intent.
     */
    private void handlePlay(Intent intent) {
        ChapterBean task = (ChapterBean) intent.getSerializableExtra("task");
        VoicePlayer.getInstance().showDialog = intent.getBooleanExtra("showDialog", true);
        VoicePlayer.getInstance().play(task);
    }

    /**
     * onStartCommand routes setPlaylistAction here.
     */
    private void handleSetPlaylist(Intent intent) {
        // The raw "list" extra and the "name" string are passed straight through as the playlist
        // and its second argument.
        ArrayList playlist = (ArrayList) intent.getSerializableExtra("list");
        String url = intent.getStringExtra("name");
        VoicePlayer.getInstance().setPlayList(playlist, url);
    }

    private void handleSpeed(Intent intent) {
        // A missing "speed" extra plays at 1.0.
        float speed = intent.getFloatExtra("speed", 1.0F);
        VoicePlayer.getInstance().setSpeed(speed);
    }

    private void handleSeekBy(Intent intent) {
        // seek receives the whole ChapterBean from the "task" extra rather than a plain offset.
        ChapterBean task = (ChapterBean) intent.getSerializableExtra("task");
        VoicePlayer.getInstance().seek(task);
    }

}
