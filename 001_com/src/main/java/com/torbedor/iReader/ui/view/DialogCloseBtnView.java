/*
 * Builds a dialog body in one of two inflated layouts chosen by a style number, with a message
 * text, a left and a right button, and, for style 1, a close icon. The style must be known before
 * initChildView runs, so the two-argument constructor assigns it before inflating, while the
 * one-argument constructor keeps style 0. Clicks on the close icon and the buttons are forwarded
 * to the DialogButtonListener given to setListener, then tracked. The class itself is a plain
 * LinearLayout; the rounded night-shadow frame is a child found in the inflated layout.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

public class DialogCloseBtnView extends LinearLayout implements View.OnClickListener {
    /**
     * 0 picks the first layout with a fully rounded right button; 1 picks the second layout with a
     * close icon; any other value inflates the second layout but applies neither styling.
     */
    private int style = 0;
    private TextView contentView;
    private ImageView closeIcon;
    private TextView leftButton;
    private TextView rightButton;
    private DialogButtonListener listener;

    public DialogCloseBtnView(Context context, int style) {
        super(context);
        this.style = style;
        initChildView(context);
    }

    public DialogCloseBtnView(Context context) {
        super(context);
        initChildView(context);
    }

    private void initChildView(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        if (style == 0) {
            inflate(context, R.layout.dialog_content_btn_layout, this);
        } else {
            inflate(context, R.layout.dialog_content_btn_layout2, this);
        }

        // Both layouts must contain this id; the rounding and white background are applied to that
        // child, not to this view.
        NightShadowLinearLayout root = findViewById(R.id.Id_dialog_content_root);
        // 15: round all four corners
        root.setCorners(Util.dipToPixel2(12), 15);
        root.setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(12), Color.WHITE));

        contentView = findViewById(R.id.Id_dialog_content_tv);
        leftButton = findViewById(R.id.Id_dialog_btn_left);
        rightButton = findViewById(R.id.Id_dialog_btn_right);
        rightButton.setTextColor(Color.WHITE);

        if (style == 1) {
            GradientDrawable background = new GradientDrawable();
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the bottom-right corner is rounded, by the same 12 dp as the
            // frame.
            background.setCornerRadii(new float[]{0, 0, 0, 0, Util.dipToPixel2(12), Util.dipToPixel2(12), 0, 0});
            background.setColor(0xFFFC422C);
            rightButton.setBackground(background);

            // closeIcon is looked up only for style 1; in any other style it stays null, so
            // setCloseVisible does nothing and no clicked view can match it.
            closeIcon = findViewById(R.id.Id_dialog_close_iv);
            Util.setNightModeImageResource(closeIcon, PluginRely.getEnableNight());
            closeIcon.setOnClickListener(this);
        } else if (style == 0) {
            rightButton.setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(20), 0xFFFC422C));
        }

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setCloseVisible(boolean visible) {
        if (closeIcon != null) {
            closeIcon.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 按钮监听
     */
    public void setListener(DialogButtonListener listener) {
        this.listener = listener;
    }

    /**
     * The argument order is the content first, then the left and right button texts; each view is
     * written only if it was found.
     */
    public void setTexts(String content, String left, String right) {
        if (leftButton != null) {
            leftButton.setText(left);
        }
        if (rightButton != null) {
            rightButton.setText(right);
        }
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (listener != null) {
            if (v == closeIcon) {
                listener.onClickClose(closeIcon);
            } else if (v == leftButton) {
                listener.onClickLeftBtn(leftButton);
            } else if (v == rightButton) {
                listener.onClickRightBtn(rightButton);
            }

        }
        // Tracking runs for every click, with or without a listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
