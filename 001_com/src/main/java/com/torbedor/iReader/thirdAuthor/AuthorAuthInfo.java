package com.torbedor.iReader.thirdAuthor;

/**
 * What a third-party app hands back when it authorized the account: the user id there and the authorization code
 * (for Alipay, its whole result text, whose auth_code field is the code).
 */
public class AuthorAuthInfo {
    public String uid;
    public String code;

    public AuthorAuthInfo(String uid, String code) {
        this.uid = uid;
        this.code = code;
    }
}
