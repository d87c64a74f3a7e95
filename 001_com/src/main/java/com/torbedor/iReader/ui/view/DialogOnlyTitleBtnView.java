/*
 * Builds a dialog body with a single text, two rounded buttons and a close icon. The layout is
 * inflated into a plain LinearLayout whose rounded night-shadow frame is a child of that layout.
 * The close icon is always looked up and given a night-mode image from PluginRely, and
 * setCloseVisible can hide it. Clicks on the close icon and on either button are forwarded to the
 * DialogButtonListener from setListener, then tracked.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Color;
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

public class DialogOnlyTitleBtnView extends LinearLayout implements View.OnClickListener {
    private TextView contentView;
    private ImageView closeIcon;
    private TextView leftButton;
    private TextView rightButton;
    private DialogButtonListener listener;

    public DialogOnlyTitleBtnView(Context context) {
        super(context);
        initChildView(context);
    }


    private void initChildView(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.dialog_only_title_btn_layout, this);

        // The rounding and white background go on the inflated frame, not on this view, which
        // stays a plain container.
        NightShadowLinearLayout root = findViewById(R.id.Id_dialog_content_root);
        // 15: round all four corners
        root.setCorners(Util.dipToPixel2(12), 15);
        root.setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(12), Color.WHITE));

        contentView = findViewById(R.id.Id_dialog_content_tv);
        leftButton = findViewById(R.id.Id_dialog_btn_left);
        rightButton = findViewById(R.id.Id_dialog_btn_right);

        closeIcon = findViewById(R.id.Id_dialog_close_iv);
        // The night flag is read once at build time; a later mode switch does not update this
        // icon.
        Util.setNightModeImageResource(closeIcon, PluginRely.getEnableNight());

        // Both buttons get 20 dp rounded fill shapes in different colors; the left color's low
        // alpha byte, 0x0D, makes its fill mostly transparent.
        leftButton.setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(20), 0x0D333333));
        rightButton.setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel2(20), 0xFFFFD76E));

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // The close icon is wired in the constructor, so onClick can forward it whenever a
        // listener is set, even while hidden views take no taps.
        closeIcon.setOnClickListener(this);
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
     * Content comes first, then the left and right texts; each view is written only if the layout
     * supplied it.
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
