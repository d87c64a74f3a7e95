package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A view that draws a cover picture (BookCoverView on the shelf, the listening player's PlayRotateView and
 * ProgressPlayView). Each kind draws the bitmap it is handed in its own way; a kind sets the bitmap through
 * one of the two setImageBitmap forms and the other form hands on to it.
 */
public abstract class CoverView extends View {

    public CoverView(Context context) {
        super(context);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the bitmap as the cover, without the fade-in. */
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }

    /** Shows the bitmap as the cover, fading it in when needAnim. */
    public void setImageBitmap(Bitmap bitmap, boolean needAnim) {
        setImageBitmap(bitmap);
    }

    /** The picture shown while no cover is set; a kind that draws its own default (the player's) leaves it. */
    public void setImageDefault(Bitmap bitmap) {
    }

    public void setImageDefault(BitmapDrawable drawable) {
        setImageDefault(drawable == null ? null : drawable.getBitmap());
    }

    /** Drops the cover shown and shows the default one. */
    public abstract void resetCover();

    /** Shows the default cover. */
    public void setCoverDefault() {
        resetCover();
    }
}
