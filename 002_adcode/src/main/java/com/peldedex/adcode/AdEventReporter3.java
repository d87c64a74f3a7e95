/*
 * Takes an AppSession from a value callback and passes any non-null one to AdUtils.updateSession.
 * Only when built with enabled true does it also post an AdReportTask, carrying the session, the
 * stored set and the context, to the main handler. A null session does nothing.
 */
package com.peldedex.adcode;

import android.content.Context;

import java.util.Set;

public class AdEventReporter3 implements ValueCallback {
    public final boolean enabled;
    public final Context context;
    public final Set mediaMediaPlayer;

    public AdEventReporter3(boolean enabled, Context context, Set mediaMediaPlayer) {
        this.enabled = enabled;
        this.context = context;
        this.mediaMediaPlayer = mediaMediaPlayer;
    }

    @Override
    public void accept(Object ad) {
        AppSession session = (AppSession) ad;
        if (session != null) {
            AdUtils.updateSession(session);
            if (this.enabled) {
                Context context = this.context;
                Set mediaPlayers = this.mediaMediaPlayer;
                ViewUtils.getMainHandler().post(new AdReportTask(session, mediaPlayers, context));
            }
        }
    }
}
