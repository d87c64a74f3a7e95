/*
 * Callback that receives the LoginType the user picked; LoginViewWeiXin and MultiPlatformLogin
 * call it.
 */
package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.account.LoginType;

public interface LoginTypeListener {

    void onLoginTypeSelected(LoginType loginType);

}
