package com.torbedor.iReader.app;

/**
 * Texts the app shows that live in code rather than in the resources.
 */
public class AppStrings {
    public static final String QR_LOGIN_SUCCESS = "扫码登录成功";
}
