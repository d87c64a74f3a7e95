package com.torbedor.iReader.theme.entity;

import android.view.View;

/**
 * One themed attribute of a view: its name, the resource it takes its value from, and the theme
 * modes (color 1, night 2, skin 4) it follows.
 */
public abstract class ThemeAttr {
    public final String attrName;
    public final int resId;
    public int mode;

    protected ThemeAttr(String attrName, int resId) {
        this.attrName = attrName;
        this.resId = resId;
    }

    /** Sets the attribute's current theme value on the view. */
    public abstract void apply(View view, boolean fromDisk);

    /** Width, height and padding: applied only once the view has its layout params. */
    public boolean isDimenAttr() {
        return false;
    }
}
