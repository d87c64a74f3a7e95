package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row of the share card's styles, one tab a style (1 to 4); the tab shown selected follows
 * the card's pager, a tapped one tells the listener.
 */
public class ShareTabView extends LinearLayout {

    private static final int TAB_COUNT = 4;

    public interface ShareTabListener {
        void onTabSelected(int index);
    }

    private ShareTabListener listener;

    public ShareTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TAB_COUNT; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tab.setText(String.valueOf(i + 1));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(index);
                    if (listener != null) {
                        listener.onTabSelected(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(0);
    }

    public void setOnTabSelectedListener(ShareTabListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? 0xFFE8554D : 0xFF666666);
        }
    }
}
