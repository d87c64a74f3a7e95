/*
 * Callback interface that hands over a user name and password pair.
 */
package com.torbedor.iReader.account.Login.ui;

public interface LoginCredentialsCallback {
    void onCredentials(String userName, String password);
}
