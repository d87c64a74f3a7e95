package com.torbedor.iReader.JNI.graphics;

import android.graphics.Canvas;

import com.torbedor.iReader.JNI.controler.PageView;

/**
 * Stand-in for the native layout engine: the drawing context (canvas and page view) a page is
 * painted into.
 */
public class AndroidVDC {
    private Canvas canvas;
    private PageView pageView;

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setPageView(PageView pageView) {
        this.pageView = pageView;
    }

    public PageView getPageView() {
        return pageView;
    }
}
