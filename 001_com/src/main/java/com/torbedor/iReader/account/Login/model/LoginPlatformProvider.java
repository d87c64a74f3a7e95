package com.torbedor.iReader.account.Login.model;

import com.torbedor.iReader.account.LoginType;

import java.util.ArrayList;
import java.util.List;

/** The sign-in ways the login page offers in its platform row: the selected one is left out (it is the page's main button). */
public class LoginPlatformProvider {
    private static final LoginType[] PLATFORMS = {LoginType.ThirdPlatformWeixin, LoginType.Phone, LoginType.ThirdPlatformQQ};

    public static List<LoginType> getPlatformList(LoginType selectedType) {
        List<LoginType> list = new ArrayList<>();
        for (LoginType type : PLATFORMS) {
            if (type != selectedType) {
                list.add(type);
            }
        }
        return list;
    }
}
