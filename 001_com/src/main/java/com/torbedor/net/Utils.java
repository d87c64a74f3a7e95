package com.torbedor.net;

import android.net.Uri;

/**
 * Settings of the net layer: the user agent, and the https switch that moves the app's own hosts to https.
 */
public class Utils {
    public static final String DEFAULT_USER_AGENT = "iReader/" + com.torbedor.iReader.app.Device.APP_UPDATE_VERSION + " (Android)";

    public static boolean sHttpsEnabled = false;

    /** With the https switch on, an http address of the app's own hosts becomes https. */
    public static String transformUrl(String url) {
        if (!sHttpsEnabled || url == null || !url.startsWith("http://")) return url;
        String host = Uri.parse(url).getHost();
        return HttpChannel.checkZYHost(host) ? "https://" + url.substring("http://".length()) : url;
    }
}
