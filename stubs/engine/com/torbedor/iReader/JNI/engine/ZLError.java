package com.torbedor.iReader.JNI.engine;

/**
 * Stand-in for the native layout engine: the code (and text) of the engine's last error.
 */
public class ZLError {
    public int code;
    public String msg;

    public ZLError() {
    }

    public ZLError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "code=" + code + ",msg=" + msg;
    }
}
