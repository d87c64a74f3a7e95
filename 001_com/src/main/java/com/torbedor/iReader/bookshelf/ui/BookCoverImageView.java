package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class BookCoverImageView extends ImageView {

    /**
     * Built once in the constructor and reused on every press.
     */
    private ColorMatrixColorFilter colorFilter;

    public BookCoverImageView(Context context) {
        this(context, null);
    }

    public BookCoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookCoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColorFilter();
    }

    /**
     * Scales red, green and blue by 0.8 and adds 0.7 to each, leaving alpha unchanged. A channel
     * value of 200, for example, becomes 200 × 0.8 + 0.7 = 160.7, which darkens the cover while it
     * is pressed.
     */
    private final void initColorFilter() {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(new float[]{
                0.8f, 0, 0, 0, 0.7f,
                0, 0.8f, 0, 0, 0.7f,
                0, 0, 0.8f, 0, 0.7f,
                0, 0, 0, 1f, 0
        });

        colorFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN and UP toggle the pressed state here; super.onTouchEvent still receives every
        // event, and any setPressed call it makes also passes through the override below.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The filter follows the pressed state on every call, whoever makes it.
        if (pressed) {
            setColorFilter(colorFilter);
        } else {
            clearColorFilter();
        }
    }
}
