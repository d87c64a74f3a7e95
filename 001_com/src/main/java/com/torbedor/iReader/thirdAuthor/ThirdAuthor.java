package com.torbedor.iReader.thirdAuthor;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AuthToken;
import com.torbedor.iReader.account.AuthTokenCallback;
import com.torbedor.iReader.account.AuthTokenClient;

/**
 * Another app's request to sign in with this app's account (the open authorization): the login screen keeps the
 * request's extras (app id, package, package hash); once the account is signed in, init asks the account server
 * for the app's token and hands it to the listener.
 */
public class ThirdAuthor {
    public static final String EXTRA_APP_ID = "appId";
    public static final String EXTRA_APP_PACKAGE = "appPackage";
    public static final String EXTRA_PACKAGE_HASH = "packageHash";

    public interface ThirdAuthListener {
        void onAuthResult(boolean success, int code, AuthToken token);
    }

    private static final ThirdAuthor INSTANCE = new ThirdAuthor();

    private ThirdAuthListener listener;
    private String appId;
    private String appPackage;
    private String packageHash;

    public static ThirdAuthor getInstance() {
        return INSTANCE;
    }

    public void initWithExtras(Bundle extras) {
        appId = extras == null ? null : extras.getString(EXTRA_APP_ID);
        appPackage = extras == null ? null : extras.getString(EXTRA_APP_PACKAGE);
        packageHash = extras == null ? null : extras.getString(EXTRA_PACKAGE_HASH);
    }

    public void setListener(ThirdAuthListener listener) {
        this.listener = listener;
    }

    /** Asks for the requesting app's token when there is a request and a signed-in account. */
    public void init(Context context) {
        if (TextUtils.isEmpty(appId) || !Account.getInstance().isLogin()) {
            return;
        }
        new AuthTokenClient().requestAuthToken(appId, appPackage, packageHash, new AuthTokenCallback() {
            @Override
            public void onResult(boolean success, int code, AuthToken token, String msg) {
                if (listener != null) {
                    listener.onAuthResult(success, code, token);
                }
            }
        });
    }

    public void release() {
        appId = null;
        appPackage = null;
        packageHash = null;
    }
}
