package com.ap.android.trunk.sdk.core.utils;

/**
 * The token the SDK server handed out in this run; null until fetched.
 */
public class TokenManager {
    private static final TokenManager INSTANCE = new TokenManager();
    private volatile String token;

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
