/*
 * Holds one account's fields in memory. parseUserInfo fills the profile fields (avatar, nickname,
 * bound phone, QQ and WeChat) from a JSON string into a given instance. clear blanks every field
 * and also wipes the persisted SPHelper account entries and deletes the account file. copyFrom
 * carries over only the token and the bound contacts.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

public class UserInfo {
    public static final String NICK_KEY       = "nick";
    public static final String AVATAR_KEY     = "avatar";
    public static final String BIND_PHONE_KEY = "bindPhone";
    public static final String BIND_WECHAT_KEY = "bindWechat";
    public static final String BIND_QQ_KEY    = "bindQQ";

    /**
     * isLoggedIn judges by token, not by this field.
     */
    public boolean loggedIn  = true;
    public String token      = "";
    public String phone      = "";
    public String wechat     = "";
    public String qq         = "";
    public String zyeId      = "";
    public String userName   = "";
    public String nickname   = "";
    public String avatarUrl  = "";
    public String accessToken = "";
    public String refreshToken = "";

    /**
     * Fills and returns the same out object. Missing keys become empty strings through optString.
     * Any Throwable is logged, leaving out with the fields set before the failure.
     */
    public static UserInfo parseUserInfo(String raw, UserInfo out) {
        try {
            JSONObject json = new JSONObject(raw);
            // The avatar value is passed through Util.convertAvatar before being stored.
            out.avatarUrl  = Util.convertAvatar(json.optString(AVATAR_KEY));
            out.nickname   = json.optString(NICK_KEY);
            out.phone      = json.optString(BIND_PHONE_KEY);
            out.qq         = json.optString(BIND_QQ_KEY);
            out.wechat     = json.optString(BIND_WECHAT_KEY);
        } catch (Throwable e) {
            LOG.e(e);
        }
        return out;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(token);
    }

    /**
     * True only when zyeId, userName and accessToken are all non-empty.
     */
    public boolean hasFullCredentials() {
        return !TextUtils.isEmpty(zyeId) && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(accessToken);
    }

    /**
     * Besides blanking the fields, this wipes the stored SPHelper entries and deletes the account
     * file, whichever instance it is called on.
     */
    public void clear() {
        userName = "";
        accessToken = "";
        nickname = "";
        avatarUrl = "";
        refreshToken = "";
        phone = "";
        token = "";
        wechat = "";
        qq = "";
        zyeId = "";
        SPHelper.getInstance().setString("UserName", "");
        SPHelper.getInstance().setString("Password", "");
        SPHelper.getInstance().setString("UserType", "");
        SPHelper.getInstance().setString("Nickname", "");
        SPHelper.getInstance().setString("UserAvatar", "");
        SPHelper.getInstance().setString("UserPhone", "");
        SPHelper.getInstance().setString("UserZy", "");
        FILE.delete(Account.getInstance().getFilePath());
    }

    /**
     * Copies only token, phone, wechat and qq; a null argument changes nothing.
     */
    public void copyFrom(UserInfo other) {
        if (other != null) {
            token = other.token;
            phone = other.phone;
            wechat = other.wechat;
            qq = other.qq;
        }
    }
}
