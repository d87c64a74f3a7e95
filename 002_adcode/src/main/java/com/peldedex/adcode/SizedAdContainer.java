package com.peldedex.adcode;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The view of an own native express ad (NativeAdRenderer): it takes the slot's width and height in pixels when
 * the slot names them, else the size its parent gives it.
 */
public class SizedAdContainer extends RelativeLayout {
    public int expectedWidth;
    public int expectedHeight;

    public SizedAdContainer(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expectedWidth > 0) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(expectedWidth, View.MeasureSpec.EXACTLY);
        }
        if (expectedHeight > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(expectedHeight, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
