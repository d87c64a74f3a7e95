/*
 * Turns each login-finished local broadcast into a callback. onReceive reads two boolean extras
 * from the delivered intent and calls one of the two ReceiverCallback methods based on them.
 */
package com.dorvadex.account.Login.model;

import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.idea.ActionObservable;

/**
 * 本地通知广播监听器
 *
 */
public class LoginBroadReceiver extends ActionObservable.ActionReceiver {
    /**
     * 登录成功或失败 的 通知标识key
     */
    public static final String ACTION_LOGIN_FINISH = "MSG_NOTIFIY_LOGIN_FINISH";
    /**
     * 修改密码成功的 通知标识key
     */
    public static final String ACTION_CHANGE_PWD_SUCCESS = "MSG_NOTIFIY_CHANGE_PWD_SUCCESSS";
    /**
     * Both extras are read in onReceive and default to false when absent. An intent without them
     * therefore reports a failed login with no animation.
     */
    public static final String EXTRA_NEED_FINISH_ANIMATION = "needFinishAnimation";
    public static final String EXTRA_LOGIN_SUCCESS = "loginSuccess";
    /**
     * Set once in the constructor. If it is null, onReceive ignores every intent.
     */
    private ReceiverCallback callback;

    public LoginBroadReceiver(ReceiverCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (callback != null) {
            boolean loginSuccess = intent.getBooleanExtra(EXTRA_LOGIN_SUCCESS, false);
            boolean needFinishAnimation = intent.getBooleanExtra(EXTRA_NEED_FINISH_ANIMATION, false);
            // For example, loginSuccess=true with needFinishAnimation=false calls onFinish(true).
            if (needFinishAnimation) {
                callback.onFinishWithAnimation(loginSuccess);
            } else {
                callback.onFinish(loginSuccess);
            }
        }
    }

    /**
     * The registering screen implements this. Each received intent leads to exactly one of these
     * two calls, and only when a callback was given.
     */
    public interface ReceiverCallback {
        void onFinishWithAnimation(boolean loginSuccess);

        void onFinish(boolean loginSuccess);
    }
}
