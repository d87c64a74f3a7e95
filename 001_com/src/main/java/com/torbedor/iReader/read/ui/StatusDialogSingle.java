package com.torbedor.iReader.read.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

/**
 * The reminder shown while reading without the user agreement and privacy policy agreed: first (every
 * intervalMinutes, up to maxCount times) with one button, then as StatusDialogMulti, which offers to agree.
 */
public class StatusDialogSingle extends AlertDialog {
    /** Minutes of reading between two reminders; 0 shows one at each check. */
    public static int intervalMinutes = 30;
    /** How many times this reminder shows. */
    public static int maxCount = 2;

    /** Told how the reminder was closed. */
    public interface ResultListener {
        /**
         * @param agreed   the user agreed to the user agreement and privacy policy
         * @param autoRead auto-scroll was running when the reminder opened (to resume it)
         */
        void onResult(boolean agreed, boolean autoRead);
    }

    protected ResultListener resultListener;
    protected boolean isTts;
    protected boolean autoRead;
    protected boolean agreed;

    public StatusDialogSingle(Context context) {
        super(context);
        setMessage(APP.getString(R.string.read_status_remind));
        setCanceledOnTouchOutside(false);
        setButton(BUTTON_POSITIVE, APP.getString(R.string.ok), (DialogInterface.OnClickListener) null);
        setOnDismissListener(dialog -> {
            if (resultListener != null) {
                resultListener.onResult(agreed, this.autoRead);
            }
        });
    }

    /** Whether read aloud and auto-scroll were running when the reminder opened. */
    public void setAutoScrollState(boolean isTts, boolean autoRead) {
        this.isTts = isTts;
        this.autoRead = autoRead;
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }
}
