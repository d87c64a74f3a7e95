/*
 * Builds a dialog that wraps a content view centered in a full-screen, transparent, non-cancelable
 * window tied to an activity. The activity is held weakly and falls back to the tracked top
 * activity when the held one is no longer valid. dismiss routes the dialog's dismissal to
 * dismissListener and then clears both fields.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class ContentDialog implements DialogInterface.OnDismissListener{

    /**
     * Created anew by each successful show call, and set to null by dismiss.
     */
    public Dialog dialog;
    public View contentView;
    public DialogInterface.OnDismissListener dismissListener;
    /**
     * Optional pixel sizes for the window; 0 or less keeps the full-screen layout.
     */
    public int width;
    public int height;
    public WeakHolder<Activity> activityHolder;

    public ContentDialog(Context context) {
        // Only an Activity is kept; any other context leaves activityHolder null, so show falls
        // back to the top activity.
        if (context != null && context instanceof Activity){
            activityHolder = new WeakHolder<>((Activity)context);
        }
    }

    /**
     * Throws NullPointerException when contentView is unset. It returns without building a dialog
     * when neither the held activity nor the top activity is valid.
     */
    public void show(){
        if(contentView == null){
            throw new NullPointerException("view");
        }
        Activity activity = null;
        if (activityHolder != null){
            activity = activityHolder.get();
        }
        if (ActivityTracker.isActivityInvalid(activity)){
            Activity topActivity = ActivityTracker.getTopActivity();
            if (topActivity != null){
                activityHolder = new WeakHolder<>(topActivity);
                activity = activityHolder.get();
            }
        }
        if (ActivityTracker.isActivityInvalid(activity)){
            return;
        }
        // The dialog is bound to the activity chosen above, because a Dialog needs an activity
        // window context.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (contentView != null) {
            FrameLayout frameLayout = new FrameLayout(activity);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            frameLayout.addView(contentView, layoutParams);
            dialog.setContentView(frameLayout);
        }

        Window window = dialog.getWindow();
        if (window != null) {
            // -1 is MATCH_PARENT for both dimensions, so the window starts full screen before any
            // width or height override.
            window.setLayout(-1, -1);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (width > 0){
                layoutParams.width = width;
            }
            if (height > 0){
                layoutParams.height = height;
            }
            layoutParams.dimAmount = 0.8f; // 0.0f 全透明;1.0f 全黑
            window.setAttributes(layoutParams);
        }
        // Neither the back key nor an outside touch closes the dialog, so only dismiss() ends it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void dismiss(){
        if (dialog != null){
            // The listener is attached just before dismissing, so it receives this dismissal; the
            // fields are cleared even when no dialog exists.
            dialog.setOnDismissListener(dismissListener);
            dialog.dismiss();
        }
        dialog = null;
        dismissListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null){
            dismissListener.onDismiss(dialog);
        }
    }
}
