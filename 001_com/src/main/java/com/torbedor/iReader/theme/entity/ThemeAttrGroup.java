package com.torbedor.iReader.theme.entity;

import android.view.View;

import com.torbedor.iReader.theme.loader.ThemeManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The themed attributes of one view (held weakly) and the theme modes the view follows.
 */
public class ThemeAttrGroup {
    public WeakReference<View> viewRef;
    public List<ThemeAttr> attrs = new ArrayList<>();
    public int mode;

    /** On inflation: every attribute but the dimensions, which wait for the layout params. */
    public void applyOnInflate(boolean fromDisk) {
        View view = viewRef == null ? null : viewRef.get();
        if (view == null) {
            return;
        }
        for (ThemeAttr attr : attrs) {
            if (!attr.isDimenAttr()) {
                attr.apply(view, fromDisk);
            }
        }
    }

    public boolean hasDimenAttrs() {
        for (ThemeAttr attr : attrs) {
            if (attr.isDimenAttr()) {
                return true;
            }
        }
        return false;
    }

    public void applyDimenAttrs(boolean fromDisk) {
        View view = viewRef == null ? null : viewRef.get();
        if (view == null) {
            return;
        }
        for (ThemeAttr attr : attrs) {
            if (attr.isDimenAttr()) {
                attr.apply(view, fromDisk);
            }
        }
    }

    /**
     * On a theme change: every attribute, when the theme is the default one (back to the app's
     * values) or shares a mode with the view.
     */
    public void apply(boolean fromDisk) {
        View view = viewRef == null ? null : viewRef.get();
        if (view == null) {
            return;
        }
        ThemeManager manager = ThemeManager.getInstance();
        if (!manager.isDefaultTheme() && (manager.getThemeMode() & mode) == 0) {
            return;
        }
        for (ThemeAttr attr : attrs) {
            attr.apply(view, fromDisk);
        }
    }

    public void release() {
        attrs.clear();
        viewRef = null;
    }
}
