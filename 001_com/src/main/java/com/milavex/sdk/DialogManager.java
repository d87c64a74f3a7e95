package com.milavex.sdk;

import android.app.AlertDialog;
import android.content.Context;

import java.util.Map;

/**
 * The dialog a download ad shows its app's privacy details in.
 */
public class DialogManager {
    public interface DialogListener {
        void onClick(String buttonText);

        void onDismiss();

        void onShow();
    }

    public static AlertDialog createPrivacyDialog(Context context, Map<String, String> privacy, final DialogListener listener) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : privacy.entrySet()) {
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        final String download = "下载";
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(text.toString().trim())
                .setPositiveButton(download, (d, which) -> listener.onClick(download))
                .setNegativeButton("关闭", null)
                .create();
        dialog.setOnShowListener(d -> listener.onShow());
        dialog.setOnDismissListener(d -> listener.onDismiss());
        return dialog;
    }
}
