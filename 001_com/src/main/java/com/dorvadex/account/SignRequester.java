package com.dorvadex.account;

import com.torbedor.iReader.account.AuthToken;
import com.torbedor.iReader.account.AuthTokenCallback;
import com.torbedor.iReader.account.OpenAuthTokenRequest;

import java.util.concurrent.CountDownLatch;

/**
 * The calling app's access token for the signed-in account, asked of the account server
 * (OpenAuthTokenRequest, signed with the app's package name and signature) and waited for: call it
 * off the main thread. Null when the server gives none.
 */
public class SignRequester {

    public String sign(String appId, String packageName, String packageSign) {
        final String[] token = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        new OpenAuthTokenRequest().requestToken(appId, packageName, packageSign, new AuthTokenCallback() {
            @Override
            public void onResult(boolean success, int code, AuthToken authToken, String msg) {
                if (success) {
                    token[0] = authToken.getAccessToken();
                }
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return token[0];
    }
}
