package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

/**
 * The banner a NotifyDialog slides in from the top: a title, a description, a button and a close icon.
 */
public class NotifyDialogView extends FrameLayout {
    private final TextView titleView;
    private final TextView descView;
    private final TextView btnView;
    private final View closeView;

    public NotifyDialogView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.notify_dialog_view, this, true);
        titleView = findViewById(R.id.notify_dialog_title);
        descView = findViewById(R.id.notify_dialog_desc);
        btnView = findViewById(R.id.notify_dialog_btn);
        closeView = findViewById(R.id.notify_dialog_close);
    }

    /** Shows or hides the close icon; a tap on it goes to listener. */
    public void bindClose(boolean show, OnClickListener listener) {
        closeView.setVisibility(show ? VISIBLE : GONE);
        closeView.setOnClickListener(listener);
    }

    public void bindTitle(String title) {
        titleView.setText(title);
    }

    public void bindDesc(String desc) {
        descView.setText(desc);
        descView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
    }

    /** The button's text (hidden when empty); with no listener a tap on it counts as a tap on the banner. */
    public void bindBtn(String text, OnClickListener listener) {
        btnView.setText(text);
        btnView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        btnView.setClickable(listener != null);
        btnView.setOnClickListener(listener);
    }

    public View getCloseView() {
        return closeView;
    }
}
