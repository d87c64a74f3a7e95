package com.torbedor.iReader.Platform.Share;

/** The channel a share goes to; its lower-case name is the "way" reported with the share. */
public enum ShareEnum {
    NONE,
    WEIXIN,
    WEIXIN_FRIEND,
    QQ,
    QQ_ZONE,
    NOTE
}
