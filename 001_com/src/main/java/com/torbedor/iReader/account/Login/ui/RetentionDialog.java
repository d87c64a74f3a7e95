package com.torbedor.iReader.account.Login.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torbedor.iReader.tools.Util;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * The bottom sheet that asks the user to stay when leaving the login page: WithAmount names the reward a login
 * brings, WithoutAmount only asks. "去登录" and "残忍离开" go to the listeners the page sets.
 */
public abstract class RetentionDialog extends BottomSheetDialogFragment {
    private String amountText;
    private Function2<BottomSheetDialogFragment, View, Unit> okClickListener;
    private Function2<BottomSheetDialogFragment, View, Unit> cancelClickListener;
    private Function3<BottomSheetDialogFragment, Dialog, DialogInterface, Unit> onShowListener;
    private Function3<BottomSheetDialogFragment, Dialog, DialogInterface, Unit> onDismissListener;

    /** The dialog's message for the amount text (null without one). */
    protected abstract String message(String amountText);

    public void setAmountText(String amountText) {
        this.amountText = amountText;
    }

    public void setOkClickListener(Function2<BottomSheetDialogFragment, View, Unit> listener) {
        okClickListener = listener;
    }

    public void setCancelClickListener(Function2<BottomSheetDialogFragment, View, Unit> listener) {
        cancelClickListener = listener;
    }

    public void setOnShowListener(Function3<BottomSheetDialogFragment, Dialog, DialogInterface, Unit> listener) {
        onShowListener = listener;
    }

    public void setOnDismissListener(Function3<BottomSheetDialogFragment, Dialog, DialogInterface, Unit> listener) {
        onDismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = Util.dipToPixel2(20);
        root.setPadding(padding, padding, padding, padding);
        TextView messageView = new TextView(inflater.getContext());
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(message(amountText));
        root.addView(messageView);
        root.addView(button(inflater, "去登录", okClickListener));
        root.addView(button(inflater, "残忍离开", cancelClickListener));
        return root;
    }

    private TextView button(LayoutInflater inflater, String text, final Function2<BottomSheetDialogFragment, View, Unit> listener) {
        TextView button = new TextView(inflater.getContext());
        button.setGravity(Gravity.CENTER);
        int padding = Util.dipToPixel2(12);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.invoke(RetentionDialog.this, v);
                }
            }
        });
        return button;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (onShowListener != null) {
                    onShowListener.invoke(RetentionDialog.this, dialog, d);
                }
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface d) {
        super.onDismiss(d);
        if (onDismissListener != null) {
            onDismissListener.invoke(this, getDialog(), d);
        }
    }

    public static class WithAmount extends RetentionDialog {
        @Override
        protected String message(String amountText) {
            return "登录即可领取" + amountText + "元现金红包，确定要离开吗？";
        }
    }

    public static class WithoutAmount extends RetentionDialog {
        @Override
        protected String message(String amountText) {
            return "登录后可同步书架和阅读进度，确定要离开吗？";
        }
    }
}
