package com.torbedor.iReader.JNI.reflect;

/**
 * A yes/no answer that may also be "no answer": True, False or Null (e.g. whether the info bar's no-disturb entry was
 * drawn, was not to be drawn, or could not be decided yet).
 */
public abstract class Bool {

    public static final class True extends Bool {
    }

    public static final class False extends Bool {
    }

    public static final class Null extends Bool {
    }
}
