package com.torbedor.iReader.account;

/**
 * Told around a change of the signed-in account (sign in, sign out, switch).
 */
public interface IAccountChangeCallback {
    boolean onBeforeAccountChange(String oldName, String newName);

    boolean onAfterAccountChange(String oldName, String newName);
}
