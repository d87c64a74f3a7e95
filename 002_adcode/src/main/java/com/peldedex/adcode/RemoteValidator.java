package com.peldedex.adcode;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks a config address before a config cache keeps it: an http(s) address, on the given host (or one
 * below it) when a host is set, that answers 200 at the given path.
 */
public class RemoteValidator {
    public final String key;
    public final String secret;
    public String host;
    public String path;

    public RemoteValidator(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

    public boolean verifyRemoteValue(String value, String host, String path) {
        if (!ViewUtils.isUrl(value)) {
            return false;
        }
        String valueHost = Uri.parse(value).getHost();
        if (TextUtils.isEmpty(valueHost)) {
            return false;
        }
        if (!TextUtils.isEmpty(host) && !valueHost.equals(host) && !valueHost.endsWith("." + host)) {
            return false;
        }
        try {
            HttpConnection2 connection = HttpConnection2.fromUrl(value + (path == null ? "" : path)).configure().build();
            try {
                return connection.getResponseCode() == 200;
            } finally {
                connection.getConnection().disconnect();
            }
        } catch (Throwable e) {
            return false;
        }
    }
}
