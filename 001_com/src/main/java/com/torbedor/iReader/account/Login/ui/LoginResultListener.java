/*
 * Callback through which a login flow reports its login type, user id and token.
 */
package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.account.LoginType;

public interface LoginResultListener {

	void onLoginResult(final LoginType type, final String uid, final String token);
}
