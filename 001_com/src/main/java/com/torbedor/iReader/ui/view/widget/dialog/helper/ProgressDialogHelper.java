/*
 * Shows one reusable progress dialog with a spinner and a message line, built on first show and
 * reused after that, with a day or night background chosen from the general config. show() picks
 * the text and either updates a visible dialog or goes through showDialog, which restyles an
 * existing dialog or builds a new one and then shows it. A caller may register a listener and tag,
 * which is called on cancel and then cleared; it is also cleared by the dismiss listener that
 * showDialog installs and by release(). dismissDialog() drops the instance so the next show builds
 * afresh, while hide() and release() keep it.
 */
package com.torbedor.iReader.ui.view.widget.dialog.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.concurrent.locks.ReentrantLock;

public class ProgressDialogHelper {
    private Context    context;
    private ZYDialog   dialog;
    private TextView   messageView;
    private APP.DialogListener    dialogListener;
    private Object     listenerTag;
    /**
     * Guards dialogListener and listenerTag between the cancel callback and release(), so the
     * listener is read and cleared under one lock.
     */
    private ReentrantLock      lock     = null;
    /**
     * Night setting the current dialog's views were last styled for; showDialog compares it with
     * the config to restyle only after a change.
     */
    private boolean    nightMode = false;

    public ProgressDialogHelper(Context context) {
        this.context = context;
        this.lock = new ReentrantLock();
    }

    private ViewGroup createProgressView(String message) {
        // Inflated with the application context and no parent, so the window size comes from the
        // dialog builder's settings.
        LayoutInflater inflater = LayoutInflater.from(APP.getAppContext());
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.base_text_progress, null);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            layout.setBackgroundResource(R.drawable.pop_list_shadow_neight);
        } else {
            layout.setBackgroundResource(R.drawable.pop_list_shadow);
        }
        MaterialProgressBar progressBar = (MaterialProgressBar) layout.findViewById(R.id.alert_progressBar_id);
        progressBar.setProgressColor(Util.getNightColor(ThemeManager.getInstance().getColor(R.color.theme_color_font)));
        // Kept in a field so showMessage and showDialog can change the text later without
        // rebuilding the layout.
        messageView = (TextView) layout.findViewById(R.id.alert_text_show_id);
        messageView.setTextColor(Util.getNightColor(APP.getResources().getColor(R.color.color_common_text_tertiary)));
        messageView.setText(message);
        return layout;
    }

    private void showMessage(String message) {
        if (dialog != null && dialog.isShowing()) {
            messageView.setText(message);
        } else {
            showDialog(message, true, null);
        }
    }

    public ZYDialog buildDialog(String message, DialogInterface.OnDismissListener onDismissListener) {
        return buildDialog(message, true, onDismissListener);
    }

    public ZYDialog buildDialog(String message, boolean dialogCancel, boolean backCancel, DialogInterface.OnDismissListener onDismissListener) {
        // Builds only when no dialog exists; otherwise the existing dialog is returned as is, and
        // the message, cancel flags and dismiss listener passed here are not applied.
        if (dialog == null) {
            dialog = ZYDialog.newDialog(context)//
                    .setTheme(R.style.DialogFullScreen)//
                    .setGravity(Gravity.CENTER)//
                    .setUseAnimation(false)//
                    .setWindowWidth(ViewGroup.LayoutParams.WRAP_CONTENT)//
                    .setBackgroundResource(R.color.transparent)//
                    .setRadius(APP.getResources().getDimensionPixelSize(R.dimen.dialog_circle_radius))//
                    .setCanceledOnTouchOutside(false)//
                    .setCancelable(dialogCancel)//
                    .setRootView(createProgressView(message))//
                    .setOnDismissListener(onDismissListener)//
                    .create();
            try {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        try {
                            // The listener is called once and then nulled, so a later cancel of
                            // the same dialog does not call it again.
                            lock.lock();
                            if (dialogListener != null) {
                                dialogListener.onCancel(listenerTag);
                                dialogListener = null;
                            }
                            lock.unlock();
                        } catch (Exception e) {
                        }
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        // Back is consumed on ACTION_DOWN whether or not backCancel is set, so
                        // with backCancel false the back key leaves the dialog open.
                        if (dialog != null && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (backCancel) {
                                dialog.cancel();
                            }
                            return true;
                        }
                        return false;
                    }
                });
            } catch (Exception e) {

            }
        }
        return dialog;
    }

    public ZYDialog buildDialog(String message, boolean dialogCancel, DialogInterface.OnDismissListener onDismissListener) {
        return buildDialog(message, dialogCancel, true, onDismissListener);
    }

    public void cancel() {
        if (dialog == null)
            return;
        dialog.cancel();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showDialog takes the build
        // branch and re-reads the night setting.
        dialog = null;
    }

    public APP.DialogListener getDialogListener() {
        return dialogListener;
    }

    public void hide() {
        if (dialog == null)
            return;
        dialog.dismiss();
        // Unlike dismissDialog, the instance is kept for reuse; a fixed message code is then sent
        // through APP.
        APP.sendEmptyMessage(920008);
    }

    public boolean isDialogProgressShown() {
        return dialog != null && dialog.isShowing();
    }

    public void release() {
        if (dialog == null)
            return;
        try {
            lock.lock();
            dialog.dismiss();
            // Drops the cancel callback and the stored listener and tag; the dialog instance
            // itself stays for a later show.
            dialog.setOnCancelListener(null);
            dialogListener = null;
            listenerTag = null;
            lock.unlock();
        } catch (Exception e) {

        }
    }

    public void setDialogListener(APP.DialogListener dialogListener, Object listenerTag) {
        this.dialogListener = dialogListener;
        this.listenerTag = listenerTag;
    }

    public void show(String message) {
        try {
            // A null or empty message falls back to the tip_loading string, and any exception from
            // showing is swallowed.
            if (message != null && !message.equals("")) {
                showMessage(message);
            } else {
                showMessage(APP.getString(R.string.tip_loading));
            }
        } catch (Exception e) {

        }
    }

    public void showDialog(String message, DialogInterface.OnDismissListener onDismissListener) {
        showDialog(message, true, onDismissListener);
    }

    public void showDialog(String message, boolean dialogCancel, final DialogInterface.OnDismissListener onDismissListener) {
        if (dialog != null) {
            // Each call replaces the dismiss listener: it first clears dialogListener so no cancel
            // callback survives a dismiss, then forwards to the caller's listener if one was
            // given.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ProgressDialogHelper.this.dialogListener = null;
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(dialog);
                    }
                }
            });
            dialog.setCancelable(dialogCancel);
            messageView.setText(message);
            // Example: a dialog built in day mode has nightMode false; if night mode is on at the
            // next show, the background switches to the night shadow, the bar is recoloured and
            // nightMode becomes true.
            if (nightMode != ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
                View root = dialog.getRootView();
                if (root != null) {
                    if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                        root.setBackgroundResource(R.drawable.pop_list_shadow_neight);
                    } else {
                        root.setBackgroundResource(R.drawable.pop_list_shadow);
                    }
                    MaterialProgressBar progressBar = (MaterialProgressBar) root.findViewById(R.id.alert_progressBar_id);
                    progressBar.setProgressColor(Util.getNightColor(ThemeManager.getInstance().getColor(R.color.theme_color_font)));
                }
            }
        } else {
            // Recorded before building because createProgressView styles the new layout from the
            // same config flag.
            nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
            dialog = buildDialog(message, dialogCancel, onDismissListener);
        }
        dialog.show();
    }
}
