package com.torbedor.iReader.thirdAuthor;

/**
 * Hears how a third-party authorization (AuthorLoginTask) ended: resultCode 1 authorized (with the info), 2 failed,
 * 3 cancelled by the user.
 */
public interface AuthorAuthCallback {
    void onAuthResult(String platform, int resultCode, AuthorAuthInfo authInfo, String errorMsg);
}
