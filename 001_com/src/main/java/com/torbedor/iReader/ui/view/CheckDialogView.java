/*
 * Builds a rounded, white, vertical dialog body from an inflated layout with a title, an optional
 * message, a check toggle and two buttons. Clicks on the two buttons go to the
 * DialogButtonListener set through setListener. Clicks on the check icon or its label flip the
 * check state locally. Every click is then reported to SensorsDataAutoTrackHelper. The check state
 * lives in the icon's selected flag, which setChecked keeps in step with its drawable, and
 * isSelected reads it back only while the icon is visible.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.tools.Util;

public class CheckDialogView extends NightShadowLinearLayout implements View.OnClickListener {
    private DialogButtonListener listener;
    private TextView contentView;
    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;
    private ImageView checkIcon;
    private TextView checkText;

    public CheckDialogView(Context context) {
        super(context);
        initChildView(context);
    }

    private void initChildView(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        // 15: round all four corners
        setCorners(Util.dipToPixel4(12.0F), 15);
        setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel4(12.0F), Color.WHITE));
        // Inflating with this as root attaches the layout's views as children here, so the lookups
        // below find them; the lookups must come before the listeners are attached.
        View content = inflate(context, R.layout.dialog_base_check_content_layout, this);
        titleView = content.findViewById(R.id.Id_dialog_title_tv);
        contentView = content.findViewById(R.id.Id_dialog_content_tv);
        checkIcon = content.findViewById(R.id.Id_dialog_check_iv);
        checkText = content.findViewById(R.id.Id_dialog_check_content_tv);
        leftButton = content.findViewById(R.id.Id_dialog_btn_left);
        rightButton = content.findViewById(R.id.Id_dialog_btn_right);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        checkText.setOnClickListener(this);
        checkIcon.setOnClickListener(this);
        // Forces an initial unchecked flag and drawable, whatever the inflated layout declares for
        // the icon.
        setChecked(false);
    }

    /**
     * The selected flag and the drawable are always changed together; the flag is what onClick
     * negates and isSelected reports.
     */
    private void setChecked(boolean check) {
        if (checkIcon != null) {
            checkIcon.setSelected(check);
            checkIcon.setImageResource(check ? R.drawable.ic_dialog_checked : R.drawable.ic_dialog_uncheck);
        }
    }

    public void hideCheckIcon() {
        if (checkIcon != null) {
            // INVISIBLE keeps the icon's space in the layout; once hidden, isSelected returns
            // false whatever the stored flag, though tapping the label still flips it.
            checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置左右按钮文字
     */
    public void setButtonTexts(String left, String right) {
        if (leftButton != null) {
            leftButton.setText(left);
        }
        if (rightButton != null) {
            rightButton.setText(right);
        }
    }

    /**
     * isChecked replaces the current state outright, so calling this after the user has tapped
     * overwrites their choice.
     */
    public void setCheckText(String text, boolean isChecked) {
        if (checkText != null) {
            checkText.setText(text);
        }
        setChecked(isChecked);
    }

    public void setTitleAndContent(String title, String content) {
        if (contentView != null) {
            contentView.setText(content);
            // A null or empty message hides the message view with GONE so it takes no space; the
            // title gets no such check.
            contentView.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public boolean isSelected() {
        // Overrides View.isSelected to mean checked and shown, e.g. a selected icon hidden by
        // hideCheckIcon gives false; this view's own selected state is not consulted.
        if (checkIcon != null && checkIcon.getVisibility() == View.VISIBLE) {
            return checkIcon.isSelected();
        }
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Button clicks reach the listener only when one is set; otherwise they are only tracked.
        if (listener != null) {
            if (v == leftButton) {
                listener.onClickLeftBtn(leftButton);
            } else if (v == rightButton) {
                listener.onClickRightBtn(rightButton);
            }
        }
        // Both the icon and its label toggle, using the negation of the icon's current flag, so
        // two taps return to the starting state.
        if (v == checkIcon || v == checkText) {
            setChecked(!checkIcon.isSelected());
        }
        // Runs for every click, including toggles and clicks made while no listener is set.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 按钮监听
     */
    public void setListener(DialogButtonListener listener) {
        this.listener = listener;
    }
}
