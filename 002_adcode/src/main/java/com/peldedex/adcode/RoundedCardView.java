/*
 * A CardView with no elevation. When cornerEnabled is true, it sets its corner radius after
 * attaching to 1.6% of its width; a 500 px wide card gets a radius of 8 px.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class RoundedCardView extends CardView {
    public boolean cornerEnabled = true;

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public RoundedCardView(Context context, boolean cornerEnabled) {
        this(context, (AttributeSet)null);
        // Set after the delegating constructor and before any attach, so onAttachedToWindow reads
        // the caller's choice.
        this.cornerEnabled = cornerEnabled;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.cornerEnabled) {
            // Posted so the radius is computed after the view has been laid out; before that
            // getWidth can still be 0, which would give no rounding.
            this.post(new Runnable() {
                @Override
                public void run() {
                    float radius = (float)RoundedCardView.this.getWidth() * 0.016F;
                    RoundedCardView.this.setRadius(radius);
                }
            });
        }

    }

    public RoundedCardView(Context context, AttributeSet attrs) {
        // The attrs argument is passed on, and -1 is passed as the default style.
        this(context, attrs, -1);
    }

    public RoundedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setCardElevation(0.0F);
    }
}
