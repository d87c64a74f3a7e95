package com.torbedor.iReader.JNI.ui;

/**
 * Stand-in for the native layout engine: loads the token a protected (DRM) chapter group needs.
 */
public interface JNITokenLoader {
    byte[] loadToken(int group, int bookId);
}
