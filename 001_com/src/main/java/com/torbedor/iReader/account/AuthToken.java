package com.torbedor.iReader.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An open-platform access token the account server gave another app, with the server's code of the request. It
 * crosses the account binder (IAccountProvider) as a parcel: code, open uid, access token, lifetime.
 */
public class AuthToken implements Parcelable {
    public static final Creator<AuthToken> CREATOR = new Creator<AuthToken>() {
        @Override
        public AuthToken createFromParcel(Parcel in) {
            AuthToken token = new AuthToken();
            token.readFromParcel(in);
            return token;
        }

        @Override
        public AuthToken[] newArray(int size) {
            return new AuthToken[size];
        }
    };

    private int code;
    private String openUid;
    private String accessToken;
    private long expiresIn;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getOpenUid() {
        return openUid;
    }

    public void setOpenUid(String openUid) {
        this.openUid = openUid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Seconds the token lasts. */
    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(openUid);
        dest.writeString(accessToken);
        dest.writeLong(expiresIn);
    }

    /** Takes the fields back in the order writeToParcel wrote them (the binder's answer fills the caller's token). */
    public void readFromParcel(Parcel in) {
        code = in.readInt();
        openUid = in.readString();
        accessToken = in.readString();
        expiresIn = in.readLong();
    }
}
