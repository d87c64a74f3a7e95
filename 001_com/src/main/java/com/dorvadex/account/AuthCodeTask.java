package com.dorvadex.account;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.account.Account;

/**
 * Fetches the calling app's authorization code for the signed-in account (AuthCodeRequest) off the
 * main thread and tells the callback on the main thread. The token holds the account's token as
 * its uid and the code as its token; its error number is the server's code (6: sign in again), or
 * a network error when no answer came.
 */
public class AuthCodeTask {

    public void execute(final String appId, String packageName, String packageSign, final AuthCallback callback) {
        callback.onStart();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Account account = Account.getInstance();
                AuthCodeRequest request = new AuthCodeRequest();
                String code = request.fetchAuthCode(appId, account.getUserName(), account.getSessionId());
                final AuthToken token = new AuthToken();
                token.setUid(account.getToken());
                token.setToken(code);
                final boolean result = !TextUtils.isEmpty(code);
                if (!result) {
                    token.setErrorno(request.responseCode != 0 ? request.responseCode : AuthToken.ERR_CODE_NET_IO);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result, token.getErrorno(), token, null);
                    }
                });
            }
        }, "authCode").start();
    }
}
