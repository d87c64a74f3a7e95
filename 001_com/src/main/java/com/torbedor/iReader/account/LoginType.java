package com.torbedor.iReader.account;

/**
 * The ways of signing in and the account steps that go with them. The value is what is stored as
 * the last login type.
 */
public enum LoginType {
    Phone(1),
    TorbedorId(2),
    ThirdPlatformWeixin(3),
    PlatformPhone(4),
    UMVerifyLogin(5),
    AuthCode(6),
    Forget(7),
    ChangePwd(8),
    BundPhone(9),
    ChangePhoneNew(10),
    NeedBindPhone(11),
    NeedVerify(12),
    ThirdPlatformWeibo(13),
    ThirdPlatformQQ(14),
    TikTok(15);

    private final int value;

    LoginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type stored under a value, or null for a value no type has. */
    public static LoginType fromValue(int value) {
        for (LoginType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
