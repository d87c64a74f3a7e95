/*
 * Parcelable value object carrying a user id, a token, an expiry value and an error number across
 * processes. isValid judges a token usable by its id and token strings alone. The write order in
 * writeToParcel matches the read order in the Parcel constructor and in readFromParcel.
 */
package com.dorvadex.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AuthToken implements Parcelable {

    /**
     * All error codes are negative; this class only stores a code in errorno and never assigns one
     * itself.
     */
    public static final int ERR_CODE_NET_IO = -1;

    public static final int ERR_CODE_USER_CANCEL = -10;

    public static final int ERR_CODE_NO_ACCOUNT = -11;

    public static final int ERR_CODE_LOGIN_FAIL = -12;

    public static final int ERR_CODE_NO_PACKAGE  = -100;

    public static final int ERR_CODE_PACKAGE_OLD = -101;

    public static final int ERR_CODE_AIDL_SECURITY = -102;

    public static final int ERR_CODE_AIDL_FAIL = -103;

    public static final int ERR_CODE_APP_INVAILD = -104;

    public static final int ERR_CODE_UNKNOW = -500;

    private String uid;
    private String token;
    private long expire;
    private int errorno;

    /**
     * TextUtils.isEmpty treats null and "" alike, so uid "42" with token "" gives false. Expire
     * and errorno are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public int getErrorno() {
        return errorno;
    }

    public void setErrorno(int errorno) {
        this.errorno = errorno;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields must be written in the same order they are read back, or each value lands in the
     * wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(token);
        dest.writeLong(expire);
        dest.writeInt(errorno);
    }

    /**
     * Android finds this creator through the public static field named CREATOR when unparceling.
     */
    public static final Parcelable.Creator<AuthToken> CREATOR = new Creator<AuthToken>(){

        @Override
        public AuthToken createFromParcel(Parcel source) {
            return new AuthToken(source);
        }

        @Override
        public AuthToken[] newArray(int size) {
            return new AuthToken[size];
        }
    };

    public AuthToken(Parcel src) {
        uid = src.readString();
        token = src.readString();
        expire = src.readLong();
        errorno = src.readInt();
    }

    /**
     * Overwrites all four fields in place, reading them in writeToParcel order.
     */
    public void readFromParcel(Parcel dest) {
        uid = dest.readString();
        token = dest.readString();
        expire = dest.readLong();
        errorno = dest.readInt();
    }

    /**
     * Leaves uid and token null and expire and errorno 0, so isValid returns false until both
     * strings are set.
     */
    public AuthToken(){}
}
