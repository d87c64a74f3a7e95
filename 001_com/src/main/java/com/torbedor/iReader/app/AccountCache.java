package com.torbedor.iReader.app;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.FILE;

import org.json.JSONObject;

/** The account kept on disk: the user name the account file holds, "" without one. */
public class AccountCache {

    public static String getCachedAccount() {
        String text = FILE.read(Account.getInstance().getFilePath());
        if (TextUtils.isEmpty(text)) return "";
        try {
            return new JSONObject(text).optString("userName", "");
        } catch (Exception e) {
            return "";
        }
    }
}
