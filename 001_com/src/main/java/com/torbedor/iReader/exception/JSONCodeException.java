package com.torbedor.iReader.exception;

/** A server answer whose JSON carries a non-zero code: the code and the server's message. */
public class JSONCodeException extends Exception {

    public final int code;

    public JSONCodeException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
