package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * The reminder shown after the StatusDialogSingle ones (every intervalMinutes, up to maxCount times): the user may
 * agree to the user agreement and privacy policy here, or go on reading.
 */
public class StatusDialogMulti extends StatusDialogSingle {
    /** Minutes of reading between two reminders; 0 shows none. */
    public static int intervalMinutes = 60;
    /** How many times this reminder shows. */
    public static int maxCount = 3;

    public StatusDialogMulti(Context context) {
        super(context);
        setButton(BUTTON_POSITIVE, APP.getString(R.string.read_status_agree), (DialogInterface dialog, int which) -> {
            PluginRely.setAllowPrivacyAndAgreement(true);
            agreed = true;
        });
        setButton(BUTTON_NEGATIVE, APP.getString(R.string.read_status_later), (DialogInterface.OnClickListener) null);
    }
}
