package com.torbedor.iReader.JNI.runtime;

/**
 * Stand-in for the native cartoon (comic) engine. The stand-in opens no cartoon files, so a
 * cartoon file has no header it can read.
 */
public class cartcore {
    public static String getEpubHeader(String path) {
        return null;
    }
}
