package com.milavex.sdk.api;

/**
 * An error told to the host's listener.
 */
public class AdError {
    public static final AdError ERROR_AD_NOT_INIT = new AdError(1001, "sdk is not initialized");
    public static final AdError ERROR_AD_REQUEST_INVALID = new AdError(1002, "code id is empty");
    public static final AdError ERROR_AD_NOT_READY = new AdError(2001, "ad is not ready");
    public static final AdError ERROR_AD_ACTIVITY_IS_NULL = new AdError(2002, "activity is null or finishing");
    public static final AdError ERROR_AD_CONTAINER_IS_NULL = new AdError(2003, "container is null");
    public static final AdError ERROR_AD_CONTAINER_NOT_VIEW_GROUP = new AdError(2004, "container is not a ViewGroup");
    public static final AdError ERROR_AD_PLAY = new AdError(2005, "ad play error");
    public static final AdError ERROR_AD_NO_FILL = new AdError(3001, "no ad");
    public static final AdError ERROR_AD_NETWORK = new AdError(3002, "network error");

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
