package com.milavex.sdk;

import android.text.TextUtils;

/**
 * Calls a bidding notice URL (win or loss) of an ad once, ignoring the answer.
 */
public class NoticeSender {
    public static void send(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestQueueHolder.getQueue().add(new AdRequest<Void>(url) {
            @Override
            public Void parseResponse(int statusCode, byte[] data) {
                return null;
            }

            @Override
            public void deliverResponse(Void response) {
            }

            @Override
            public void deliverError(SdkError error) {
                AdLog.w("notice error: " + error);
            }
        });
    }
}
