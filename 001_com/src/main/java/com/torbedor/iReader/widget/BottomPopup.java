package com.torbedor.iReader.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.ui.view.RatingBar2;
import com.vellelor.iReaderFree.R;

/**
 * The bottom of the book-end area: the reader's rating of the book (stars) and, above it, a tip bubble (e.g. "your
 * idea is posted") that the screen shows and that goes when the reading moves on or it is dismissed.
 */
public class BottomPopup extends LinearLayout {
    private final TextView tipView;
    private final RatingBar2 ratingBar;

    public BottomPopup(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tipView = new TextView(context);
        tipView.setText(R.string.bottom_popup_idea_tip);
        tipView.setVisibility(GONE);
        ratingBar = new RatingBar2(context);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Puts the popup into the container (once). */
    public void attach(ViewGroup parent, ViewGroup.LayoutParams params) {
        if (parent != null && getParent() == null) {
            parent.addView(this, params);
        }
    }

    public void setRatingListener(RatingBar2.OnRatingListener listener) {
        ratingBar.setOnRatingListener(listener);
    }

    public void setOnPopupClickListener(View.OnClickListener listener) {
        tipView.setOnClickListener(listener);
    }

    public void show() {
        tipView.setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        return tipView.getVisibility() == VISIBLE;
    }

    public void dismiss() {
        tipView.setVisibility(GONE);
    }

    /** The reading moved (page, chapter, bookmark): a tip shown for the place before goes. */
    public void refreshProgress() {
        if (isShowing()) {
            dismiss();
        }
    }
}
