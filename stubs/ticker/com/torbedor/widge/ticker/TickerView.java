package com.torbedor.widge.ticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the (shaded) Ticker view library's TickerView, the text view that rolls its digits
 * to a new number: here a plain TextView that shows the text set.
 */
public class TickerView extends TextView {

    public TickerView(Context context) {
        super(context);
    }

    public TickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
