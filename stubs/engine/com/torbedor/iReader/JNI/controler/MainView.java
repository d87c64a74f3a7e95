package com.torbedor.iReader.JNI.controler;

import android.content.Context;
import android.graphics.Canvas;

import com.torbedor.iReader.JNI.UICore;

/**
 * Stand-in for the native layout engine: the view the engine shows the current page in. It
 * tells the engine its size and has it draw the page.
 */
public class MainView extends BaseView {
    private final UICore core;

    public MainView(Context context, UICore core) {
        super(context);
        this.core = core;
        setWillNotDraw(false);
        closeHardwareAccelerated(this, ViewType.MainView);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            core.onSurfaceChange(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        core.drawCurrentPage(canvas);
    }
}
