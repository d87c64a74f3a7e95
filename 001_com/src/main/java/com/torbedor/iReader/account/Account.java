package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in account: user name, session and token, profile; kept in the account file and announced to the
 * IAccountChangeCallback listeners when it changes. Without a sign-in the device's guest name is the user name.
 */
public class Account {
    private static final String TAG = "Account";
    private static Account sInstance;

    private final ArrayList<IAccountChangeCallback> mCallbacks = new ArrayList<>();
    private String mUserName = "";
    private String mNickName = "";
    private String mSessionId = "";
    private String mToken = "";
    private String mAvatarUrl = "";
    private String mZyeId = "";
    private boolean mLoggedIn;
    /** How the account was registered (the rgt parameter); 7 until the server names one. */
    private String mRegType = "7";

    public static synchronized Account getInstance() {
        if (sInstance == null) {
            sInstance = new Account();
            sInstance.load();
        }
        return sInstance;
    }

    public String getFilePath() {
        return PATH.getWorkDir() + "account.json";
    }

    private void load() {
        String text = FILE.read(getFilePath());
        if (TextUtils.isEmpty(text)) return;
        try {
            read(new JSONObject(text));
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    private void read(JSONObject json) {
        mUserName = json.optString("userName", mUserName);
        mNickName = json.optString("nickName", mNickName);
        mSessionId = json.optString("sessionId", mSessionId);
        mToken = json.optString("token", mToken);
        mAvatarUrl = json.optString("avatarUrl", mAvatarUrl);
        mZyeId = json.optString("zyeId", mZyeId);
        mLoggedIn = json.optBoolean("loggedIn", !TextUtils.isEmpty(mSessionId));
        mRegType = json.optString("regType", mRegType);
    }

    private void save() {
        try {
            JSONObject json = new JSONObject();
            json.put("userName", mUserName).put("nickName", mNickName).put("sessionId", mSessionId).put("token", mToken)
                    .put("avatarUrl", mAvatarUrl).put("zyeId", mZyeId).put("loggedIn", mLoggedIn)
                    .put("regType", mRegType);
            FILE.writeFile(json.toString().getBytes("UTF-8"), getFilePath());
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /** Takes the user info the server sent (JSON) and keeps it; a new user name is announced as an account change. */
    public void saveUserInfo(String userInfoJson) {
        try {
            JSONObject json = new JSONObject(userInfoJson);
            String oldName = mUserName;
            String newName = json.optString("userName", oldName);
            boolean changed = !TextUtils.equals(oldName, newName);
            if (changed) notifyBefore(oldName, newName);
            read(json);
            save();
            if (changed) notifyAfter(oldName, newName);
        } catch (Exception e) {
            LOG.E(TAG, "saveUserInfo " + e);
        }
    }

    /**
     * Takes a new account as the server gave it (a registered device account comes with its user name and register
     * type only): the values replace the old ones, which are kept on disk; a new user name is announced.
     */
    public void setAccountInfo(String nickName, String avatarUrl, Object unused, String userName, String regType,
                               String sessionId, String token, String zyeId) {
        String oldName = mUserName;
        boolean changed = !TextUtils.equals(oldName, userName);
        if (changed) notifyBefore(oldName, userName);
        mNickName = nickName == null ? "" : nickName;
        mAvatarUrl = avatarUrl == null ? "" : avatarUrl;
        mUserName = userName == null ? "" : userName;
        if (!TextUtils.isEmpty(regType)) mRegType = regType;
        mSessionId = sessionId == null ? "" : sessionId;
        mToken = token == null ? "" : token;
        mZyeId = zyeId == null ? "" : zyeId;
        mLoggedIn = !TextUtils.isEmpty(mSessionId);
        save();
        if (changed) notifyAfter(oldName, mUserName);
    }

    public void updateAccount(String nickName, String avatarUrl, Object unused, String userName, String regType,
                              String sessionId, String token, String zyeId) {
        setAccountInfo(nickName, avatarUrl, unused, userName, regType, sessionId, token, zyeId);
    }

    public String getUserName() {
        return mUserName;
    }

    public String getCurrentUserName() {
        return mUserName;
    }

    public String getNickName() {
        return TextUtils.isEmpty(mNickName) ? mUserName : mNickName;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getToken() {
        return mToken;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public void setZyeId(String zyeId) {
        mZyeId = zyeId == null ? "" : zyeId;
        save();
    }

    public boolean hasUser() {
        return !TextUtils.isEmpty(mUserName);
    }

    public boolean hasAccount() {
        return hasUser();
    }

    public boolean isLogin() {
        return mLoggedIn && hasUser();
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    /** Signed in with a session the server gave. */
    public boolean isAccountValid() {
        return isLogin() && !TextUtils.isEmpty(mSessionId);
    }

    /** usr and rgt parameters that name the account in a request. */
    public String getLoginParams() {
        return "&usr=" + mUserName + "&rgt=" + mRegType;
    }

    /** The signature of a request's sorted parameters: bound to the session, so the server can check the account. */
    public String getSign(String sortedParams) {
        return MD5.getMD5(sortedParams + mSessionId);
    }

    public String signParams(String params) {
        return getSign(params);
    }

    public void addAccountChangeCallback(IAccountChangeCallback callback) {
        synchronized (mCallbacks) {
            if (callback != null && !mCallbacks.contains(callback)) mCallbacks.add(callback);
        }
    }

    public void removeAccountChangeCallback(IAccountChangeCallback callback) {
        synchronized (mCallbacks) {
            mCallbacks.remove(callback);
        }
    }

    private void notifyBefore(String oldName, String newName) {
        for (IAccountChangeCallback cb : snapshot()) cb.onBeforeAccountChange(oldName, newName);
    }

    private void notifyAfter(String oldName, String newName) {
        for (IAccountChangeCallback cb : snapshot()) cb.onAfterAccountChange(oldName, newName);
    }

    private ArrayList<IAccountChangeCallback> snapshot() {
        synchronized (mCallbacks) {
            return new ArrayList<>(mCallbacks);
        }
    }

    /** The user name of the k12 account the server signs in (the account's user name). */
    public String getK12UserName() {
        return getUserName();
    }

    /** The token of the k12 account (the account's token). */
    public String getK12Token() {
        return getToken();
    }

    /** Keeps the account a platform login gave; with no session of its own, the login's token is its session. */
    public void saveAccount(UserInfo info, String userName, String regType, String nickName, String avatarUrl,
                            String sessionId) {
        setAccountInfo(nickName, avatarUrl, null, userName, regType,
                TextUtils.isEmpty(sessionId) ? info.token : sessionId, info.token, mZyeId);
    }

    /** Keeps the way the user signed in as the last login type (none for a null type). */
    public void saveLoginType(String userId, LoginType type) {
        if (type != null) {
            com.torbedor.iReader.account.Login.model.LoginHelper.saveLastLoginType(type.getValue());
        }
    }
}
