package com.peldedex.adcode;

/**
 * The latest per-ad error a loader keeps, reported once no group is left.
 */
public class PendingError {
    public int code;
    public int subCode;
    public String message;

    public PendingError(int code, int subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }
}
