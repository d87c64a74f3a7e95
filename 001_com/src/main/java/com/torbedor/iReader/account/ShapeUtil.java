package com.torbedor.iReader.account;

/**
 * What a login model tells its screen about the account: a login went through, was cancelled or failed,
 * or the user declined to unbind.
 */
public interface ShapeUtil {
    void onLoginSuccess(LoginType loginType, boolean agreementChecked);

    void onLoginCancelled(LoginType loginType);

    void onLoginError(LoginType loginType, boolean agreementChecked);

    void onUnbindCancel();
}
