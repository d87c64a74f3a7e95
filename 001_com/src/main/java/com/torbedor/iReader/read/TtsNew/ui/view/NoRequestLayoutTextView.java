package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class NoRequestLayoutTextView extends TextView {

    /**
     * Text length from the previous setNoRequestText call, used to decide whether the view must
     * grow.
     */
    int lastTextLength = 0;
    boolean isNeedRequestLayout;

    public NoRequestLayoutTextView(Context context) {
        super(context);
    }

    public NoRequestLayoutTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoRequestLayoutTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void requestLayout() {
        // Layout requests are dropped unless the last text set needed more room; plain setText
        // calls go through the same gate.
        if (isNeedRequestLayout) {
            super.requestLayout();
        }
    }

    /**
     * 只在新增文字数量超过上一次时才重新测量排版
     */
    public void setNoRequestText(String noRequestText) {
        // Relayout happens only when the new text is longer than the previous text. Equal or
        // shorter text keeps the old measurement, and an empty string sets the length to 0.
        isNeedRequestLayout = !TextUtils.isEmpty(noRequestText) && noRequestText.length() > lastTextLength;
        setText(noRequestText);
        lastTextLength = noRequestText.length();
    }

}
