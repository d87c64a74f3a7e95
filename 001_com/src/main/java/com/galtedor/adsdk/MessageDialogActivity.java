package com.galtedor.adsdk;

import android.content.Context;

/**
 * The text dialog for a message given in the intent (the permission list of an advertised app).
 */
public class MessageDialogActivity extends TextDialogActivity {

    public static void skipMessageDialogActivity(Context context, String title, String message) {
        start(context, MessageDialogActivity.class, title, message);
    }
}
