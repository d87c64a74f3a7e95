package com.milavex.sdk;

/**
 * A failed request: the HTTP status (0 when no response came) and what went wrong.
 */
public class SdkError extends Exception {
    public final int code;

    public SdkError(int code, String message) {
        super(message);
        this.code = code;
    }

    public SdkError(Throwable cause) {
        super(cause);
        this.code = 0;
    }

    @Override
    public String toString() {
        return "SdkError{code=" + code + ", message=" + getMessage() + "}";
    }
}
