package com.torbedor.iReader.account;

/** What the login screen is opened for: to sign in (by phone or WeChat), to change the password, to verify or bind, to bind or change the phone. */
public enum LauncherForType {
    LOGIN,
    LoginByPhone,
    LoginByWx,
    CHANGE_PWD,
    NEED_VERIFY,
    NEED_BIND,
    BIND_PHONE,
    CHANGE_PHONE_ORIGIN,
    CHANGE_PHONE_NEW
}
