package com.torbedor.iReader.account;

import android.net.Uri;

import com.torbedor.iReader.tools.Util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the parameters of a request for the account server: adds the account's user name (usr)
 * and a timestamp, then a sign made from every parameter sorted by name (with the url's own query
 * parameters when a url is given) and bound to the account's session.
 */
public class AccountSigner {

    /** The user name last signed with; dropped when the account or the network changes. */
    private static volatile String sUserName;

    public static void addSignParam(Map<String, String> params) {
        sign(null, params);
    }

    public static void addSignParams(Map<String, String> params) {
        sign(null, params);
    }

    public static void sign(Map<String, String> params) {
        sign(null, params);
    }

    public static void signMap(Map<String, String> params) {
        sign(null, params);
    }

    public static void signParams(Map<String, String> params) {
        sign(null, params);
    }

    public static void signMapAndAppURL(String url, Map<String, String> params) {
        sign(url, params);
    }

    public static void sign(String url, Map<String, String> params) {
        if (params == null) {
            return;
        }
        String userName = sUserName;
        if (userName == null) {
            userName = Account.getInstance().getUserName();
            sUserName = userName;
        }
        params.put("usr", userName == null ? "" : userName);
        params.put("timestamp", String.valueOf(Util.getServerTimeOrPhoneTime()));
        TreeMap<String, String> sorted = new TreeMap<>(params);
        sorted.remove("sign");
        if (url != null) {
            Uri uri = Uri.parse(url);
            for (String key : uri.getQueryParameterNames()) {
                if (!sorted.containsKey(key)) {
                    sorted.put(key, uri.getQueryParameter(key));
                }
            }
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(e.getKey()).append('=').append(e.getValue());
        }
        params.put("sign", Account.getInstance().getSign(content.toString()));
    }

    public static void refresh() {
        sUserName = null;
    }

    public static void notifyAccountChanged() {
        sUserName = null;
    }

    public static void onNetworkAvailable() {
        sUserName = null;
    }
}
