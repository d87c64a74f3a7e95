/*
 * Shows short, centered toasts built from a custom inflated layout, either as plain text or as
 * text with a success or failure icon. The public overloads take either text or a string resource
 * id. The resource-id overloads resolve the string through the ContextUtils context, then hand off
 * to one of the two private builders. Each builder returns silently when there is no context, and
 * otherwise posts the toast construction to the UI thread through HandlerUtil, so callers may
 * invoke it from any thread.
 */
package com.torbedor.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.torbedor.app.R;

public class ToastUtil {

    /**
     * Builds the icon variant: result true selects the success drawable and false the failure
     * drawable.
     */
    private static void showMessageWithIcon(final boolean result, final CharSequence text) {
        // With no context nothing can be inflated or shown, so the call is dropped without any
        // error.
        if (ContextUtils.getContext() == null) {
            return;
        }
        // 不能在子线程更新UI,为保险这里用HandlerUtil
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context is fetched again when the runnable runs on the UI thread, not
                // captured at the time of the call.
                Toast toast = new Toast(ContextUtils.getContext());
                View toastView = LayoutInflater.from(ContextUtils.getContext()).inflate(R.layout.toast_ui_layout, null,
                        false);
                TextView textView = (TextView) toastView.findViewById(R.id.toast_text_message);
                // Both the text and the image are forced visible here instead of relying on the
                // layout's default visibility.
                textView.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) toastView.findViewById(R.id.toast_ui_img);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(result ? R.drawable.icon_toast_success : R.drawable.icon_toast_failure);
                textView.setText(text);
                toast.setView(toastView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * The text-only variant never touches the image view, so it keeps whatever visibility the
     * layout gives it.
     */
    private static void showMessageWithoutIcon(final CharSequence text) {
        if (ContextUtils.getContext() == null) {
            return;
        }
        // 不能在子线程更新UI,为保险这里用HandlerUtil
        HandlerUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(ContextUtils.getContext());
                View toastView = LayoutInflater.from(ContextUtils.getContext()).inflate(R.layout.toast_ui_layout, null,
                        false);
                TextView textView = (TextView) toastView.findViewById(R.id.toast_text_message);
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
                toast.setView(toastView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public static void centerShow(CharSequence text) {
        showMessageWithoutIcon(text);
    }

    public static void showFailure(CharSequence text) {
        showMessageWithIcon(false, text);
    }

    public static void showSucceed(CharSequence text) {
        showMessageWithIcon(true, text);
    }

    public static void showShort(String text) {
        // Only an alias: it behaves exactly like centerShow with the same text.
        centerShow(text);
    }

    /**
     * 居中展示
     *
     * @param id
     */
    public static void centerShow(@StringRes int id) {
        // Resolving the resource id needs the context's resources, so a missing context returns
        // here before getString could be reached.
        if (ContextUtils.getContext() == null) {
            return;
        }
        showMessageWithoutIcon(ContextUtils.getContext().getResources().getString(id));
    }

    /**
     * 展示错误提示
     *
     * @param id
     */
    public static void showFailure(@StringRes int id) {
        if (ContextUtils.getContext() == null) {
            return;
        }
        showMessageWithIcon(false, ContextUtils.getContext().getResources().getString(id));
    }

    /**
     * 同 {@link #centerShow(int)}
     *
     * @param id
     */
    public static void showShort(@StringRes int id) {
        centerShow(id);
    }

    /**
     * 展示成功提示
     *
     * @param id
     */
    public static void showSucceed(@StringRes int id) {
        if (ContextUtils.getContext() == null) {
            return;
        }
        // Same flow as showFailure(int), with the success icon instead.
        showMessageWithIcon(true, ContextUtils.getContext().getResources().getString(id));
    }
}
