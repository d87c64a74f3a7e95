package com.torbedor.iReader.tools;

import android.net.Uri;

/**
 * The fission (invite) shares: a message opened from WeChat with the fission type carries the page to open and the
 * inviter's code; they go to the app's screens as an "ireader://fission" link.
 */
public class FissionHelper {
    public static final FissionHelper manager = new FissionHelper();

    static final String TYPE = "fission";

    public String getType() {
        return TYPE;
    }

    public Uri buildUri(String url, String inviteCode, String type, String from, String extra) {
        return new Uri.Builder().scheme("ireader").authority(TYPE)
                .appendQueryParameter("url", url)
                .appendQueryParameter("inviteCode", inviteCode)
                .appendQueryParameter("type", type)
                .appendQueryParameter("from", from)
                .appendQueryParameter("extra", extra)
                .build();
    }
}
