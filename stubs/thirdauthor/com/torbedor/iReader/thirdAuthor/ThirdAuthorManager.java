package com.torbedor.iReader.thirdAuthor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the carrier one-tap phone authorization (the SDK behind "本机号码一键登录"). No carrier SDK is on
 * this device, so an authorization answers on the main thread that it is unavailable; the login page then falls
 * back to the phone code login.
 */
public class ThirdAuthorManager {
    public static final int ERROR_UNAVAILABLE = -1;

    public interface AuthorizeListener {
        void onAuthorizeResult(boolean isSuccess, int errCode, String errMsg);
    }

    private static final ThirdAuthorManager INSTANCE = new ThirdAuthorManager();

    private AuthorizeListener listener;

    public static ThirdAuthorManager getInstance() {
        return INSTANCE;
    }

    public void setAgreementChecked(boolean agreementChecked) {
    }

    public void setArguments(Bundle arguments) {
    }

    public void setAuthorizeListener(AuthorizeListener listener) {
        this.listener = listener;
    }

    public void startAuthorize(Context context) {
        final AuthorizeListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onAuthorizeResult(false, ERROR_UNAVAILABLE, "one-tap authorization unavailable");
                }
            }
        });
    }
}
