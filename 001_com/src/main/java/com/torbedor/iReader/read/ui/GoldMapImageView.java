package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

/** The gold map behind the bottom tools: how long the book was read today, toward the reading rewards. */
class GoldMapImageView extends ReadBgImageView {
    private final TextView view;

    GoldMapImageView(Context context) {
        super(context);
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFFFF4D6);
        view.setTextColor(0xFF8A5A00);
    }

    @Override
    public View getContentView() {
        return view;
    }

    /** Shows the minutes read (the reading timer's total). */
    @Override
    public void load() {
        long minutes = readTimer == null ? 0 : readTimer.getTotalTime() / 60000;
        view.setText(context.getString(R.string.gold_map_minutes, minutes));
    }
}
