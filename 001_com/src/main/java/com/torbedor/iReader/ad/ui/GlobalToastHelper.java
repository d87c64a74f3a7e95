package com.torbedor.iReader.ad.ui;

import android.app.Activity;

import com.torbedor.iReader.app.APP;
import com.vellelor.iReaderFree.R;

/** The toast telling the reader the coins a reward gave. */
public class GlobalToastHelper {

    public static void show(Activity activity, String goldNum) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        APP.showToast(activity.getString(R.string.global_toast_gold, goldNum));
    }
}
