package com.torbedor.iReader.account;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The base of a login against the account server: the answer's code and message, the login's type, the listener
 * asked before a bound platform changes the signed-in account, and whether the login binds to that account.
 */
public abstract class LoginManagerBase extends AccountSigner {
    /** The server's code of the last answer (0: done, -1: no readable answer, -2: another account is signed in). */
    protected int errorNo;
    protected String errorMsg = "";
    /** The way of signing in kept as the last login type; null keeps none. */
    protected LoginType loginType;
    /** The login only checks the credentials: the account is not kept. */
    protected boolean skipSave;
    /** The user the login type is kept for. */
    protected String userId;
    protected IAccountChangeCallback listener;
    private boolean binding;

    /** A new request: the last answer's code and message are dropped; the answer must come for the current account. */
    protected void reset() {
        errorNo = 0;
        errorMsg = "";
        prepareRequest();
    }

    /** The answer still belongs to the account the request was made for. */
    protected boolean isValid() {
        return isActive();
    }

    /** Reads the server's answer ({code, msg, body}) and hands a done answer's body to handleLoginResult. */
    protected boolean parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            errorNo = json.optInt("code", -1);
            errorMsg = json.optString("msg");
            return errorNo == 0 && handleLoginResult(json.getJSONObject("body"));
        } catch (Exception e) {
            errorNo = -1;
            return false;
        }
    }

    protected abstract boolean handleLoginResult(JSONObject body);

    /** The login binds the platform to the signed-in account (the screen that binds sets it). */
    public void setBinding(boolean binding) {
        this.binding = binding;
    }

    protected boolean isBinding() {
        return binding;
    }

    /** A plain login would replace another account that is signed in. */
    protected boolean isNameTaken(String userName) {
        Account account = Account.getInstance();
        return account.isLogin() && !TextUtils.isEmpty(userName) && !TextUtils.equals(userName, account.getUserName());
    }

    public void setAccountChangeListener(IAccountChangeCallback listener) {
        this.listener = listener;
    }
}
