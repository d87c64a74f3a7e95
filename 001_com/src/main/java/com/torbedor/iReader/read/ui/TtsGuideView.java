package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;

/**
 * The read-aloud guide over the page: a tip at the bottom that starts reading aloud when tapped.
 */
public class TtsGuideView extends ReadGuideWindow {

    private final TextView tipView;

    public TtsGuideView(Context context) {
        super(context);
        tipView = new TextView(context);
        tipView.setText("点击开启听书，解放双眼");
        tipView.setTextColor(0xFFFFFFFF);
        tipView.setBackgroundColor(0xCC333333);
        int padding = Util.dipToPixel2(12);
        tipView.setPadding(padding, padding, padding, padding);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = Util.dipToPixel2(80);
        addView(tipView, params);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideListener != null) {
                    guideListener.onOpenTtsClick();
                }
            }
        });
    }

    @Override
    public void reset() {
        tipView.setVisibility(VISIBLE);
    }
}
