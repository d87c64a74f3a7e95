/*
 * Builds a rounded, white dialog body with a title, a message, a divider and two buttons from an
 * inflated layout. The title and message are set together through setTitleAndContent. Clicks on
 * either button are forwarded to the listener given to setListener and then tracked.
 * hideLeftButtonAndDivider leaves only the right button.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.tools.Util;

public class DialogContentView extends NightShadowLinearLayout implements View.OnClickListener {
    private DialogButtonListener listener;
    private TextView contentView;
    private View dividerView;
    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;

    public DialogContentView(Context context) {
        super(context);
        initChildView(context);
    }

    private void initChildView(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        // 15: round all four corners
        setCorners(Util.dipToPixel4(12.0F), 15);
        setBackground(Util.getShapeRoundBg(0, 0, Util.dipToPixel4(12.0F), Color.WHITE));

        // Inflating with this as root attaches the children here, so findViewById on this view
        // finds them; listeners are set only after the lookups.
        inflate(context, R.layout.dialog_base_content_layout, this);
        titleView = findViewById(R.id.Id_dialog_title_tv);
        contentView = findViewById(R.id.Id_dialog_content_tv);
        dividerView = findViewById(R.id.Id_dialog_divider_v);
        leftButton = findViewById(R.id.Id_dialog_btn_left);
        rightButton = findViewById(R.id.Id_dialog_btn_right);

        // Only the two buttons get listeners; clicks on the title or message are not handled here.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * 隐藏左按钮及分割线
     */
    public void hideLeftButtonAndDivider() {
        // Both views go GONE so they take no space; nothing here makes them visible again.
        if (leftButton != null) {
            leftButton.setVisibility(GONE);
        }
        if (dividerView != null) {
            dividerView.setVisibility(GONE);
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
     * Neither text hides its view when null or empty, unlike CheckDialogView's message handling.
     */
    public void setTitleAndContent(String title, String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Without a listener, clicks are still tracked below but otherwise ignored.
        if (listener != null) {
            if (v == leftButton) {
                listener.onClickLeftBtn(leftButton);
            } else if (v == rightButton) {
                listener.onClickRightBtn(rightButton);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 按钮监听
     */
    public void setListener(DialogButtonListener listener) {
        this.listener = listener;
    }
}
