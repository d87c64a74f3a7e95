package com.torbedor.iReader.JNI.reflect;

import android.graphics.Typeface;

import java.io.File;

/**
 * A typeface TypefaceManager keeps in its cache, with the font file it was made from.
 */
class TypefaceItem {
    File file;
    Typeface tf;
}
