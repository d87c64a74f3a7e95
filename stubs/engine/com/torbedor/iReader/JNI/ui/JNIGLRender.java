package com.torbedor.iReader.JNI.ui;

/**
 * Stand-in for the native layout engine: the surface the engine asks to redraw.
 */
public interface JNIGLRender {
    void requestRender();
}
