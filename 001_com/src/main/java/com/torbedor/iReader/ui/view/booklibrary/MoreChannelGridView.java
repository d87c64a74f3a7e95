package com.torbedor.iReader.ui.view.booklibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid of channel tiles, four to a row, as tall as all its rows: the channel manager's grids sit in one scroll
 * view, which scrolls them together.
 */
public class MoreChannelGridView extends GridView {
    public MoreChannelGridView(Context context) {
        super(context);
    }

    public MoreChannelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
