/*
 * Configures the shared audio notification service for subscriptions. It supplies the subscription
 * show, update and clear actions, the exit and play media actions, SubscribeDetailActivity as the
 * target screen, and service flag 1. No start- or stop-foreground actions are given; both return
 * null.
 */
package com.torbedor.iReader.service;

import com.torbedor.iReader.ui.activity.SubscribeDetailActivity;

public class SubscribeService extends AudioNotificationServiceBase
{
    public final static String showNotificationAction = "com.torbedor.ireader.subscribe.shownotification";
    public final static String updateNotificationAction = "com.torbedor.ireader.subscribe.updatenotification";
    public final static String clearNotificationAction = "com.torbedor.ireader.subscribe.clearnotification";

    /**
     * Tells this service apart from VoiceService, which returns 2.
     */
    public final static int serviceFlag = 1;


    @Override
    public Class getIntentComponentClass()
    {
        return SubscribeDetailActivity.class;
    }

    /**
     * Both foreground action getters return null, so this subclass names no foreground action
     * strings.
     */
    @Override
    public String actionStartForground()
    {
        return null;
    }

    @Override
    public String actionStopForground()
    {
        return null;
    }

    @Override
    public String getActionClearNotification()
    {
        return clearNotificationAction;
    }

    @Override
    public String getActionShowNotification()
    {
        return showNotificationAction;
    }

    @Override
    public String getActionUpdateNotification()
    {
        return updateNotificationAction;
    }


    @Override
    public String getNotificationExit()
    {
        return "com.torbedor.iReader.subscribe.media.exit";
    }

    @Override
    public String getNotificationPlay()
    {
        return "com.torbedor.iReader.subscribe.media.play";
    }

    @Override
    public int getServiceFlag()
    {
        return serviceFlag;
    }
}
