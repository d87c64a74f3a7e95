package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.ui.extension.view.PinchImageView;

/**
 * The gallery of a page's images (the engine's image events): while an image of the page is opened (type 1, shown)
 * the gallery's zoom view takes two-finger touches and the back key; a page change or a close event (shown false)
 * ends it.
 */
class GalleryManager {
    static final int EVENT_OPEN = 1;

    private final Activity activity;
    private final LayoutCore layoutCore;
    private PinchImageView touchView;
    private final Rect imageArea = new Rect();
    private int pageIndex = -1;
    private int imageIndex = -1;

    GalleryManager(Activity activity, LayoutCore layoutCore) {
        this.activity = activity;
        this.layoutCore = layoutCore;
    }

    /** An image event of the engine: type 1 opens (show) or closes the image; other types only move the area. */
    void onImageEvent(Rect visibleRect, int type, int pageIndex, int imageIndex, boolean show) {
        if (visibleRect != null) {
            imageArea.set(visibleRect);
        }
        if (type == EVENT_OPEN && show) {
            this.pageIndex = pageIndex;
            this.imageIndex = imageIndex;
            if (touchView == null && activity != null) {
                touchView = new PinchImageView(activity);
            }
        } else if (!show) {
            close();
        }
    }

    /** The zoom view while an image is open; null otherwise. */
    View getTouchView() {
        return imageIndex >= 0 ? touchView : null;
    }

    /** Two-finger touches inside the open image's area are the gallery's. */
    boolean shouldHandleTouch(MotionEvent event) {
        return getTouchView() != null && event.getPointerCount() > 1
                && imageArea.contains((int) event.getX(), (int) event.getY());
    }

    boolean handleTouch(MotionEvent event) {
        return getTouchView() != null && touchView.onTouchEvent(event);
    }

    boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getTouchView() != null) {
            close();
            return true;
        }
        return false;
    }

    void onPageChanged() {
        if (layoutCore == null || layoutCore.getPageIndexCur() != pageIndex) {
            close();
        }
    }

    private void close() {
        pageIndex = -1;
        imageIndex = -1;
        if (touchView != null) {
            touchView.reset();
        }
    }
}
