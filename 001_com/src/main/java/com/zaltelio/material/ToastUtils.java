/*
 * Shows messages through one shared Toast that the plain-text methods create lazily on first use
 * and then reuse, only swapping its text, so a new message replaces the one already on screen
 * instead of queueing behind it. showStyledToast is the exception: it builds a separate toast
 * whose view is a padded white TextView on a drawable background.
 */
package com.zaltelio.material;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.zaltelio.core.R;
import com.zaltelio.utils.BaseUtils;

public class ToastUtils {
    /**
     * Shared by every method except showStyledToast, and its duration is fixed by whichever method
     * creates it first; for example, after showShortToast runs, showLongToast reuses the toast and
     * still shows it for the short duration.
     */
    private static Toast toast = null;

    /**
     * 自定义短时间显示的toast
     */
    public static void showShortToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(BaseUtils.getContext(), null, Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }

    /**
     * 自定义短时间显示的toast支持资源文件
     */
    public static void showShortResToast(@StringRes int resId) {
        if (toast == null) {
            toast = Toast.makeText(BaseUtils.getContext(), null, Toast.LENGTH_SHORT);
        }
        toast.setText(resId);
        toast.show();
    }

    /**
     * 自定义短时间显示的toast居中
     */
    public static void showCenteredToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(BaseUtils.getContext(), null, Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        // getView() is null for text toasts on current platform versions, and then centering is
        // skipped; otherwise the standard message TextView is looked up by its framework id.
        View toastView = toast.getView();
        if (toastView != null) {
            TextView messageTextView = (TextView)toastView.findViewById(android.R.id.message);
            // Gravity 17 is Gravity.CENTER; because the toast and its view are reused, the
            // centering also stays in effect for later calls through the non-centered methods.
            messageTextView.setGravity(17);
        }
        toast.show();
    }

    /**
     * 自定义短时间显示的toast居中，支持资源文件
     */
    public static void showCenteredResToast(@StringRes int resId) {
        if (toast == null) {
            toast = Toast.makeText(BaseUtils.getContext(), null, Toast.LENGTH_SHORT);
        }
        toast.setText(resId);
        // Same centering step as showCenteredToast, applied after the resource text is set.
        View toastView = toast.getView();
        if (toastView != null) {
            TextView messageTextView = (TextView)toastView.findViewById(android.R.id.message);
            messageTextView.setGravity(17);
        }
        toast.show();
    }

    /**
     * 自定义长时间显示的toast
     */
    public static void showLongToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(BaseUtils.getContext(), null, Toast.LENGTH_LONG);
        }
        toast.setText(message);
        toast.show();
    }

    /**
     * 短时间显示的toast支持资源文件
     */
    public static void  showResToast(@StringRes int resId) {
        if (toast == null) {
            toast = Toast.makeText(BaseUtils.getContext(), null, Toast.LENGTH_SHORT);
        }
        toast.setText(resId);
        toast.show();
    }


    /**
     * 显示自定义布局
     */
    public static void showStyledToast(String message) {
        try {
            // This local Toast shadows the shared field, so each call creates a fresh toast and
            // leaves the shared one's text untouched.
            Toast toast = new Toast(BaseUtils.getContext());
            TextView textView = new TextView(BaseUtils.getContext());
            textView.setText(message);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.ubix_feedback_toast_bg);
            // dp2px converts density-independent units to pixels, giving 16dp of padding on the
            // left and right and 8dp on the top and bottom.
            textView.setPadding(
                    DensityUtils.dp2px(16.0F), DensityUtils.dp2px(8.0F),
                    DensityUtils.dp2px(16.0F), DensityUtils.dp2px(8.0F)
            );
            toast.setView(textView);
            toast.show();
        } catch (Throwable throwable) {
            // failures while showing the toast are ignored
        }
    }
}
