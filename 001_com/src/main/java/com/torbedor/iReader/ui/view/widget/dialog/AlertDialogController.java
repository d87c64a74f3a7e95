package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Shows the app's alert dialogs (title, message, up to three footer buttons) and reports the button pressed to the
 * listener set with setListenerResult: 12 for the left (cancel) button, 13 the middle one, 11 the right (confirm)
 * one, 1 when the dialog goes away without a button.
 */
public class AlertDialogController {
    private IDefaultFooterListener mListener;
    private IDismissListener mDismissListener;
    private AlertDialog mDialog;
    /** The view the next dialog shows in place of its message. */
    private android.view.View mContentView;

    public void setListenerResult(IDefaultFooterListener listener) {
        mListener = listener;
    }

    public void setDismissListener(IDismissListener listener) {
        mDismissListener = listener;
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismissDialog() {
        if (isShowing()) mDialog.dismiss();
    }

    /** Cancel and OK buttons. */
    public void showDialog(Activity activity, String content, String title) {
        showDialog(activity, content, title, activity.getString(android.R.string.cancel),
                activity.getString(android.R.string.ok), true, true);
    }

    /** Buttons from a string array: [left, right] or [left, middle, right]. */
    public void showDialog(Activity activity, String content, String title, int buttonsArrayId, boolean cancelable) {
        showDialog(activity, content, title, buttonsArrayId, cancelable, cancelable);
    }

    public void showDialog(Activity activity, String content, String title, int buttonsArrayId, boolean cancelable,
                           boolean cancelOnTouchOutside) {
        String[] buttons = activity.getResources().getStringArray(buttonsArrayId);
        if (buttons.length >= 3) {
            showDialog(activity, content, title, buttons[0], buttons[1], buttons[2], cancelable, cancelOnTouchOutside);
        } else {
            showDialog(activity, content, title, buttons.length > 1 ? buttons[0] : "",
                    buttons.length > 1 ? buttons[1] : buttons.length == 1 ? buttons[0] : "", cancelable, cancelOnTouchOutside);
        }
    }

    public void showDialog(Activity activity, String content, String title, String left, String right,
                           boolean cancelable, boolean cancelOnTouchOutside) {
        showDialog(activity, content, title, left, "", right, cancelable, cancelOnTouchOutside);
    }

    public void showBaseContentDialog(Activity activity, String title, String content, String left, String right,
                                      boolean cancelable, boolean cancelOnTouchOutside, boolean unused) {
        showDialog(activity, content, title, left, "", right, cancelable, cancelOnTouchOutside);
    }

    /** An empty button text leaves that button out. */
    public void showDialog(Activity activity, String content, String title, String left, String middle, String right,
                           boolean cancelable, boolean cancelOnTouchOutside) {
        if (activity == null || activity.isFinishing()) return;
        dismissDialog();
        final boolean[] pressed = new boolean[1];
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(content).setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        if (mContentView != null) builder.setView(mContentView);
        mContentView = null;
        if (!TextUtils.isEmpty(left)) builder.setNegativeButton(left, (d, w) -> { pressed[0] = true; onButton(IDefaultFooterListener.EVENT_CANCEL); });
        if (!TextUtils.isEmpty(middle)) builder.setNeutralButton(middle, (d, w) -> { pressed[0] = true; onButton(IDefaultFooterListener.EVENT_NEUTRAL); });
        if (!TextUtils.isEmpty(right)) builder.setPositiveButton(right, (d, w) -> { pressed[0] = true; onButton(IDefaultFooterListener.EVENT_OK); });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!pressed[0] && mListener != null) mListener.onEvent(IDefaultFooterListener.EVENT_DISMISS, null);
                if (mDismissListener != null) mDismissListener.onDismiss(dialog, null);
            }
        });
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        mDialog.show();
    }

    private void onButton(int event) {
        if (mListener != null) mListener.onEvent(event, null);
    }

    /** Buttons from a string array, cancelable. */
    public void showDialog(Activity activity, String content, String title, int buttonsArrayId) {
        showDialog(activity, content, title, buttonsArrayId, true);
    }

    /** Buttons from a string array; the same as showDialog with them. */
    public void showDefaultDialog(Activity activity, String title, String content, int buttonsArrayId, boolean cancelable) {
        showDialog(activity, content, title, buttonsArrayId, cancelable);
    }

    /** The view in place of the message, with a left (cancel) and a right (confirm) button. */
    public void showDialog(Activity activity, android.view.View content, String title, String left, String right,
                           boolean cancelable, boolean cancelOnTouchOutside) {
        if (activity == null || activity.isFinishing()) return;
        mContentView = content;
        showDialog(activity, null, title, left, "", right, cancelable, cancelOnTouchOutside);
    }

    /** The view in place of the message, with up to three buttons (an empty text leaves one out). */
    public void showDialogSingle(Activity activity, android.view.View content, String title, String left, String middle,
                                 String right, boolean cancelable, boolean cancelOnTouchOutside) {
        if (activity == null || activity.isFinishing()) return;
        mContentView = content;
        showDialog(activity, null, title, left, middle, right, cancelable, cancelOnTouchOutside);
    }
}
