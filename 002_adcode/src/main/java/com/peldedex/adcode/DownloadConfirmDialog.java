package com.peldedex.adcode;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks before an ad's app is downloaded (DialogHelper): the app's name, version, developer and description,
 * with a download and a cancel button that go to clickListener (onConfirm, onCancel).
 */
public class DownloadConfirmDialog extends Dialog {
    public CancelCallback clickListener;
    public CancelCallback secondaryListener;

    public DownloadConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public DownloadConfirmDialog bind(DownloadAppInfo info) {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = ViewUtils.dpToPx(context, 16);
        root.setPadding(padding, padding, padding, padding);
        addLine(root, info.appName);
        addLine(root, info.versionName);
        addLine(root, info.developerName);
        addLine(root, info.appSize);
        addLine(root, info.description);
        Button download = new Button(context);
        download.setText("立即下载");
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
            }
        });
        root.addView(download);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.onCancel();
                }
            }
        });
        root.addView(cancel);
        setContentView(root);
        return this;
    }

    public final void addLine(LinearLayout root, String text) {
        if (!TextUtils.isEmpty(text)) {
            TextView line = new TextView(getContext());
            line.setText(text);
            root.addView(line);
        }
    }
}
