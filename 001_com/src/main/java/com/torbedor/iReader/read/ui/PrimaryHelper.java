package com.torbedor.iReader.read.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.read.task.NewUserGoldConfig;

/**
 * The reading screen's new-user gold offer: once the reading tasks handed a config, the first
 * Back of the day shows the offer instead of leaving, and the next Back leaves.
 */
public class PrimaryHelper {
    static final String SP_SHOWN_DAY = "new_user_gold_dialog_day";

    private final Fragment fragment;
    private NewUserGoldConfig config;
    private Dialog dialog;

    public PrimaryHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void updateNewUserGoldDialogConfig(NewUserGoldConfig config) {
        this.config = config;
    }

    /** Whether the offer is on screen. */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Shows the offer for a Back press when it is due; true when the press was used for it. */
    public boolean handleBack() {
        Activity activity = fragment.getActivity();
        if (config == null || activity == null || activity.isFinishing() || isShowing()) {
            return false;
        }
        long day = System.currentTimeMillis() / (24 * 60 * 60 * 1000L);
        if (SPHelper.getInstance().getLong(SP_SHOWN_DAY, -1) == day) {
            return false;
        }
        SPHelper.getInstance().setLong(SP_SHOWN_DAY, day);
        dialog = new AlertDialog.Builder(activity)
                .setMessage("新人专享：继续阅读即可领取金币奖励")
                .setPositiveButton("继续阅读", null)
                .create();
        dialog.show();
        return true;
    }
}
