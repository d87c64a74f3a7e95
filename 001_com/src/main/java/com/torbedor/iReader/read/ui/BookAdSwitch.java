package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.ui.extension.view.PinchImageView;

/**
 * An image of the page shown over the reading view to be zoomed with two fingers: it grows out of the image's place
 * on the page (rect), a tap or the back key closes it. The listener hears when it shows and when it is gone.
 */
class BookAdSwitch {
    static final long GROW_MS = 200;

    private final Activity activity;
    private final ViewGroup container;
    private final Rect rect;
    private final PinchImageView.onImageViewStateChangeListener listener;
    private PinchImageView imageView;
    private boolean touching;

    BookAdSwitch(Activity activity, ViewGroup container, Rect rect, PinchImageView.onImageViewStateChangeListener listener) {
        this.activity = activity;
        this.container = container;
        this.rect = rect;
        this.listener = listener;
    }

    /** Shows the picture at imagePath (titled title); nothing when it cannot be read. */
    void show(LayoutCore core, String imagePath, String title, boolean rewardPage, boolean fromAd) {
        Bitmap bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap == null || activity == null || container == null || isShowing()) {
            return;
        }
        imageView = new PinchImageView(activity);
        imageView.setImageBitmap(bitmap);
        imageView.setContentDescription(title);
        imageView.setBackgroundColor(0xEE000000);
        imageView.setOnClickListener(v -> dismiss());
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (rect != null && container.getWidth() > 0 && container.getHeight() > 0) {
            imageView.setPivotX(rect.centerX());
            imageView.setPivotY(rect.centerY());
            imageView.setScaleX(rect.width() / (float) container.getWidth());
            imageView.setScaleY(rect.height() / (float) container.getHeight());
            imageView.animate().scaleX(1).scaleY(1).setDuration(GROW_MS).start();
        }
        if (listener != null) {
            listener.onImageViewShow();
        }
    }

    boolean isShowing() {
        return imageView != null && imageView.getParent() != null;
    }

    /** A zoom gesture is under way on the zoomed image. */
    boolean isScrolling() {
        return isShowing() && touching && imageView.getScale() > 1f;
    }

    boolean onTouch(View v, MotionEvent event) {
        if (!isShowing()) {
            return false;
        }
        touching = true;
        return imageView.onTouchEvent(event);
    }

    void setTouching(boolean touching) {
        this.touching = touching;
    }

    boolean handleKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
            dismiss();
            return true;
        }
        return false;
    }

    void dismiss() {
        if (!isShowing()) {
            return;
        }
        container.removeView(imageView);
        imageView = null;
        touching = false;
        if (listener != null) {
            listener.onImageViewDismiss();
        }
    }
}
