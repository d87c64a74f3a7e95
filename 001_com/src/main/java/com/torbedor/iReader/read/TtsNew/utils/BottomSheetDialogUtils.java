/*
 * Manages the one bottom-anchored dialog that is open at a time, through a lazily created
 * singleton. Each show dismisses any dialog that is still open and builds a new ZYDialog. It then
 * fills a reused rounded wrapper layout with the caller's content view and, if asked, a close row.
 * The dismiss listener first calls the caller's listener. It drops the dialog and view references
 * only when the dialog that closed is still the current one, or when none is set.
 */
package com.torbedor.iReader.read.TtsNew.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.NightShadowRoundLinearLayout;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

/**
 * for TTS 底部浮层的封装
 */
public class BottomSheetDialogUtils {
    private volatile static BottomSheetDialogUtils instance;
    private LinearLayout llWrap;
    private LinearLayout llClose;

    private ZYDialog mBottomDialog;//底部浮层 Dialog

    /**
     * Double-checked locking; the volatile field stops another thread from seeing a half-built
     * instance.
     */
    public static BottomSheetDialogUtils instance() {
        if (instance == null) {
            synchronized (BottomSheetDialogUtils.class) {
                if (instance == null) {
                    instance = new BottomSheetDialogUtils();
                }
            }
        }
        return instance;
    }

    private Drawable getBottomSheetBg() {
        Drawable shapeRoundBg;
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded, at 28dp.
        int radius = Util.dipToPixel2(28);
        shapeRoundBg = Util.getShapeRoundBg(0, 0, new float[]{radius, radius, radius, radius, 0, 0, 0, 0},
                IreaderApplication.getInstance().getResources().getColor(R.color.white));
        return shapeRoundBg;
    }

    /**
     * Lets the wrapper, the close row and their context be collected once the sheet is gone; the
     * next show builds them again.
     */
    private void releaseResourcesOnDismiss() {
        mBottomDialog = null;
        llWrap = null;
        llClose = null;
    }

    private void showSheetDialog(View contentView, boolean showClose, Context context,
                                 final OnDismissListener onDismissListener) {

        if (contentView == null || context == null) {
            return;
        }

        // A view can have only one parent, and addView would throw if the content were still
        // attached somewhere else.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }

        // Dismissing the old dialog also fires its dismiss listener, and the identity check in
        // that listener keeps it from clearing the new dialog's fields.
        if (mBottomDialog != null) {
            mBottomDialog.dismiss();
        }

        mBottomDialog = ZYDialog.newDialog(context)
                .setTheme(R.style.tts_bottom_Dialog)
                .setWindowFormat(PixelFormat.TRANSLUCENT)
                .setAnimationId(R.style.animation_default_dialog_buttom)
                .setGravity(Gravity.BOTTOM)
                .setTransparent(true)
                .setDimAmount(0.45f)
                .setWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .create();

        // The wrapper is built only after a release and reused otherwise; its background rounds
        // the top corners to match the dialog.
        if (llWrap == null) {
            llWrap = new NightShadowRoundLinearLayout(context);
            llWrap.setOrientation(LinearLayout.VERTICAL);
            ((NightShadowRoundLinearLayout) llWrap).setCorners(Util.dipToPixel2(27), 3);
            llWrap.setBackground(getBottomSheetBg());
        }
        // Removes the content and close row from the previous show before adding the new content.
        llWrap.removeAllViews();

        // The wrapper may still be the content of an earlier dialog's window and must be detached
        // before setContentView.
        if (llWrap.getParent() != null) {
            ((ViewGroup) llWrap.getParent()).removeView(llWrap);
        }
        llWrap.addView(contentView);

        if (showClose) {
            if (llClose == null) {
                llClose = getCloseView(context);
            }
            llWrap.addView(llClose);
        }

        mBottomDialog.setContentView(llWrap);

        mBottomDialog.show();
        // Captures which dialog this listener belongs to, since mBottomDialog may already point to
        // a newer dialog when it fires.
        final ZYDialog shownDialog = mBottomDialog;

        mBottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }

                // Null means dismissDialog already cleared the field, so cleanup is still needed;
                // a different dialog means a newer show owns the views.
                if (mBottomDialog == null || mBottomDialog == shownDialog) {
                    releaseResourcesOnDismiss();
                }
            }
        });
    }

    /**
     * Builds a divider and a centred "关闭" label; clicking anywhere in the row dismisses the sheet
     * and reports the click to the analytics helper.
     */
    private LinearLayout getCloseView(final Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.default_divider_color));

        layout.addView(divider,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Util.dipToPixel2(0.67f)));
        TextView textView = new TextView(context);
        textView.setText("关闭");
        textView.setTextSize(15);
        textView.setTextColor(context.getResources().getColor(R.color.color_333333));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Util.dipToPixel2(18);
        layoutParams.bottomMargin = Util.dipToPixel2(18);
        layout.addView(textView, layoutParams);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismissDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return layout;
    }

    /**
     * @param contentView 主体部分的 view
     */
    public void showBottomDialog(View contentView, Context context, final OnDismissListener onDismissListener) {
        showSheetDialog(contentView, false, context, onDismissListener);
    }

    /**
     * 带关闭按钮的类型
     */
    public void showBottomDialogWithClose(View contentView, Context context) {
        showSheetDialog(contentView, true, context, null);
    }

    /**
     * Clears the field at once, so isBottomDialogShowing returns false right away and the later
     * dismiss callback treats the release as due.
     */
    public void dismissDialog() {
        if (mBottomDialog != null) {
            mBottomDialog.dismiss();
            mBottomDialog = null;
        }
    }

    public boolean isBottomDialogShowing() {
        return mBottomDialog != null && mBottomDialog.isShowing();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

}
