package com.peldedex.adcode;

import android.content.Context;
import android.widget.TextView;

/**
 * The seconds left of the splash's countdown (CountdownTimer), shown on its skip button.
 */
public class CountdownTextView extends TextView {
    public CountdownTextView(Context context) {
        super(context);
    }

    public void setTextNumber(int number) {
        setText(number + "s");
    }
}
