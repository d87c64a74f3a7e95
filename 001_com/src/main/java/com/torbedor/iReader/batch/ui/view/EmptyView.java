package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

/** What an empty list shows in its place: a centred line of text (setEmptyText). */
public class EmptyView extends TextView {

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.color_common_text_tertiary));
    }

    public void setEmptyText(CharSequence text) {
        setText(text);
    }
}
