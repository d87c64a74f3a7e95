package com.torbedor.iReader.account;

import android.net.Uri;

import com.torbedor.iReader.tools.Util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs requests for the account server: the time and a signature over the sorted parameters, bound to the
 * signed-in account's session (Account.getSign).
 */
public class AccountSigner {
    public static final String KEY_SIGN = "sign";
    public static final String KEY_TIMESTAMP = "timestamp";

    /** Adds the time and the signature over all parameters. */
    public static void sign(Map<String, String> params) {
        params.put(KEY_TIMESTAMP, String.valueOf(Util.getServerTimeOrPhoneTime()));
        params.put(KEY_SIGN, Account.getInstance().getSign(sorted(params)));
    }

    public static void signParams(Map<String, String> params) {
        sign(params);
    }

    public static void signMap(Map<String, String> params) {
        sign(params);
    }

    public static void addSignParam(Map<String, String> params) {
        sign(params);
    }

    public static void addSignParams(Map<String, String> params) {
        sign(params);
    }

    /** Signs the url's query parameters together with params (the form sent to url). */
    public static void signMapAndAppURL(String url, Map<String, String> params) {
        Map<String, String> all = new TreeMap<>(params);
        Uri uri = Uri.parse(url);
        for (String key : uri.getQueryParameterNames()) all.put(key, uri.getQueryParameter(key));
        params.put(KEY_TIMESTAMP, String.valueOf(Util.getServerTimeOrPhoneTime()));
        all.put(KEY_TIMESTAMP, params.get(KEY_TIMESTAMP));
        params.put(KEY_SIGN, Account.getInstance().getSign(sorted(all)));
    }

    /** Puts the time and the signature of the url's query into headers. */
    public static void sign(String url, Map<String, String> headers) {
        Map<String, String> query = new TreeMap<>();
        Uri uri = Uri.parse(url);
        for (String key : uri.getQueryParameterNames()) query.put(key, uri.getQueryParameter(key));
        headers.put(KEY_TIMESTAMP, String.valueOf(Util.getServerTimeOrPhoneTime()));
        query.put(KEY_TIMESTAMP, headers.get(KEY_TIMESTAMP));
        headers.put(KEY_SIGN, Account.getInstance().getSign(sorted(query)));
    }

    /** "a=1&b=2" over the parameters sorted by name, without the signature itself. */
    private static String sorted(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (KEY_SIGN.equals(e.getKey())) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return sb.toString();
    }

    /** Takes the server's clock again, which signatures carry (after a download, on a network back). */
    public static void refresh() {
        com.torbedor.iReader.app.APP.initDrmTimeStamp();
    }

    public static void onNetworkAvailable() {
        refresh();
    }

    /** The server's code of the last answer (0: done). */
    protected int resultCode;
    /** Asked before a request changes the account; false keeps the old one. */
    protected IAccountChangeCallback accountChangeCallback;
    private String requestUserName;

    /** Notes the account a request is made for. */
    protected void prepareRequest() {
        requestUserName = Account.getInstance().getUserName();
    }

    /** The answer still belongs to the account the request was made for (none signed in meanwhile). */
    protected boolean isActive() {
        return android.text.TextUtils.equals(requestUserName, Account.getInstance().getUserName());
    }

    /** The signed parameters every account request carries. */
    protected void appendCommonParams(Map<String, String> params) {
        addSignParams(params);
    }

    /** Signatures carry the server's clock: asked for once while it is not known. */
    public static void ensureInit() {
        if (Util.getServerTime() == 0) {
            refresh();
        }
    }

    /** Adds the time and the account's signature to an account request's parameters (as sign). */
    public static void appendAccountParams(Map<String, String> params) {
        sign(params);
    }

    /** Tells the account change listeners (AccountChangeNotifier's) that a login kept a new account. */
    public static void notifyAccountChanged() {
        AccountChangeNotifier.getInstance().notifyAfterAccountChange(null, Account.getInstance().getUserName());
    }
}
