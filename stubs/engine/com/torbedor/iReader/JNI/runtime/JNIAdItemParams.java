package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.JNI.ui.JNIAdItem;

/**
 * Stand-in for the native layout engine: an ad slot that carries a parameter string.
 */
public class JNIAdItemParams extends JNIAdItem {
    public String param;

    public String getParam() {
        return param;
    }
}
