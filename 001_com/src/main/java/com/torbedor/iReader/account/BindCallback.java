package com.torbedor.iReader.account;

/** Told whether the account is bound (the server gave it a zyeid). */
public interface BindCallback {
    void onResult(boolean bound);
}
