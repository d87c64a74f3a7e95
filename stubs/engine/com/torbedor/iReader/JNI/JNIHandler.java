package com.torbedor.iReader.JNI;

import android.os.Handler;

/**
 * Stand-in for the native layout engine: hands the engine the handler its messages go to.
 */
public interface JNIHandler {
    Handler getHandler();
}
