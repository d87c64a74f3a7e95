package com.torbedor.iReader.JNI.controler;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the native layout engine: base of the engine's views. mHandler is the native page
 * the view draws; the stand-in never attaches one, so it stays 0.
 */
public class BaseView extends FrameLayout {
    public enum ViewType {
        MainView, PageTurnView, PageView
    }

    protected long mHandler;

    public BaseView(Context context) {
        super(context);
    }

    /** The engine's views draw in software (the page bitmaps are read back). */
    public static void closeHardwareAccelerated(View view, ViewType type) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
