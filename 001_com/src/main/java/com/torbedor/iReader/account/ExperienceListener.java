package com.torbedor.iReader.account;

/**
 * Told the account's experience (the cached one at once, the server's after a sync) or why it could not be had
 * (1: no user, 2: the upload or download failed).
 */
public interface ExperienceListener {
    void onResult(AccountExperienceResp resp);

    void onError(int code);
}
