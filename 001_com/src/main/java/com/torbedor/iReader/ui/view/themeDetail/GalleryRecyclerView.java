package com.torbedor.iReader.ui.view.themeDetail;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The skin's preview pictures side by side; a fling is slowed so that it moves about one picture, which the
 * ScrollHelper then centres.
 */
public class GalleryRecyclerView extends RecyclerView {
    private static final float FLING_SCALE = 0.4f;

    public GalleryRecyclerView(Context context) {
        super(context);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * FLING_SCALE), (int) (velocityY * FLING_SCALE));
    }
}
