package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

/** Five stars to rate a book with; tapping the n-th star sets the rating to n and tells the listener. */
public class RatingBar2 extends LinearLayout {
    private static final int STARS = 5;

    public interface OnRatingListener {
        void onRatingChanged(RatingBar2 bar, int rating);
    }

    private final TextView[] stars = new TextView[STARS];
    private OnRatingListener listener;
    private int rating;

    public RatingBar2(Context context) {
        this(context, null);
    }

    public RatingBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = Util.dipToPixel2(4);
        for (int i = 0; i < STARS; i++) {
            final int value = i + 1;
            TextView star = new TextView(context);
            star.setTextSize(24);
            star.setPadding(padding, 0, padding, 0);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(value);
                    if (listener != null) {
                        listener.onRatingChanged(RatingBar2.this, value);
                    }
                }
            });
            stars[i] = star;
            addView(star);
        }
        setRating(0);
    }

    public void setOnRatingListener(OnRatingListener listener) {
        this.listener = listener;
    }

    public int getRating() {
        return rating;
    }

    /** Shows the rating (0 to 5 stars filled). */
    public void setRating(int rating) {
        this.rating = Math.max(0, Math.min(STARS, rating));
        for (int i = 0; i < STARS; i++) {
            boolean on = i < this.rating;
            stars[i].setText(on ? "\u2605" : "\u2606");
            stars[i].setTextColor(on ? 0xFFFFA500 : 0xFFBBBBBB);
        }
    }

    /** The stars' size in pixels. */
    public void setStarSize(int px) {
        for (TextView star : stars) {
            star.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    /** The room between the stars in pixels. */
    public void setStarSpacing(int px) {
        for (TextView star : stars) {
            star.setPadding(px / 2, 0, px / 2, 0);
        }
    }

    /** Whether tapping a star rates; off, the bar only shows a rating. */
    public void setTouchEnabled(boolean enabled) {
        for (TextView star : stars) {
            star.setClickable(enabled);
            star.setEnabled(enabled);
        }
    }
}
