package com.peldedex.adcode;

public class ResultHolder {
    public AdError error;
    public boolean failed = false;

    /**
     * The error message is the literal text "null", not a null reference.
     */
    public static ResultHolder createFailure(int code) {
        ResultHolder result = new ResultHolder();
        result.failed = true;
        result.error = new AdError(code, "null");
        return result;
    }
}
