package com.torbedor.iReader.ui.view.widget.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view for the editor's html (a comment's content): text set as a String is read by
 * ZyEditorHelper.fromHtml, its emoticons shown as pictures that redraw the view when they load.
 */
public class ZyTextView extends TextView {

    public ZyTextView(Context context) {
        super(context);
    }

    public ZyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text instanceof String) {
            text = ZyEditorHelper.fromHtml((String) text);
            ZyEditorHelper.initEmotDrawableCallback(text, this);
        }
        super.setText(text, type);
    }
}
