package com.torbedor.iReader.account;

/** What opened the login screen: the cloud shelf, switching the user, an order, another app's authorization. */
public enum LauncherByType {
    Unknow,
    Cloud,
    SwitchUser,
    ORDER,
    OpenAuthor
}
