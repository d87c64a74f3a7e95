package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.JNI.runtime.LayoutCore;

/**
 * What a kind of book adds to the base parser: the type it stands for, whether it applies to the
 * book at path, and the layout engine it works with.
 */
public abstract class AbsBookExtension {
    protected final String path;
    protected LayoutCore layoutCore;

    protected AbsBookExtension(String path) {
        this.path = path;
    }

    public abstract boolean isSupported();

    public abstract int getType();

    public void setLayoutCore(LayoutCore layoutCore) {
        this.layoutCore = layoutCore;
    }
}
