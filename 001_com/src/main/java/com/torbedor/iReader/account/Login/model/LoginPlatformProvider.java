package com.torbedor.iReader.account.Login.model;

import com.torbedor.iReader.account.LoginType;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in ways the login page offers in its platform row: the selected one is left out (it is the page's main button).
 * The phone way is PlatformPhone, as the WeChat page's phone button sends it; the phone page is selected as Phone.
 */
public class LoginPlatformProvider {
    private static final LoginType[] PLATFORMS = {LoginType.ThirdPlatformWeixin, LoginType.PlatformPhone, LoginType.ThirdPlatformQQ};

    public static List<LoginType> getPlatformList(LoginType selectedType) {
        List<LoginType> list = new ArrayList<>();
        for (LoginType type : PLATFORMS) {
            if (type != selectedType && !(type == LoginType.PlatformPhone && selectedType == LoginType.Phone)) {
                list.add(type);
            }
        }
        return list;
    }
}
