package com.torbedor.iReader.JNI.graphics;

import android.graphics.Typeface;

/**
 * Stand-in for the native layout engine: where the engine gets the typefaces it lays text out
 * with.
 */
public interface ITypefaceManager {
    Typeface getTypeFace(String name, int style);

    String getHyFontPath(String name);

    boolean isHyFontSupport(String name);

    boolean isSystemFontSupport(String name);
}
