/*
 * Callback interface with a single, argument-free onCallback method.
 */
package com.torbedor.iReader.account.Login.ui;

public interface VoidCallback {
    void onCallback();
}
