/*
 * Renders the withdrawal card: a title, a content line and two buttons. Each show method sets the
 * padding, the visible views and the buttons' text and tags, where a tag is one of
 * WithdrawCashDialog's mode codes. onClick passes the tapped button's tag to the WithdrawCallback.
 * A button must therefore be set up by a show method before it is tapped.
 */
package com.torbedor.iReader.read.withdrawal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.tools.Util;

public class WithdrawCashLayout extends NightShadowLinearLayout implements View.OnClickListener {

    private TextView        titleView;
    private TextView        contentView;
    private TextView        modelOneView;
    private TextView        modelTwoView;

    /**
     * Receives button presses; with none set, clicks are only tracked.
     */
    private WithdrawCallback callback;

    public WithdrawCashLayout(Context context) {
        this(context, null);
    }

    public WithdrawCashLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WithdrawCashLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initChildView(context);
    }

    private void initChildView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.bg_dialog_layout_corners_white);
        inflate(context, R.layout.withdraw_content_layout, this);
        titleView = (TextView) findViewById(R.ResourceIds.Id_withdraw_title);
        contentView = (TextView) findViewById(R.ResourceIds.Id_withdraw_content);
        modelOneView = (TextView) findViewById(R.ResourceIds.Id_withdraw_model_1);
        modelTwoView = (TextView) findViewById(R.ResourceIds.Id_withdraw_model_2);
        modelOneView.setOnClickListener(this);
        modelTwoView.setOnClickListener(this);
    }

    /**
     * Alipay can sit on either button, depending on whether WeChat already holds the first.
     */
    private void setupAlipayButton(TextView view) {
        view.setVisibility(VISIBLE);
        view.setTag(WithdrawCashDialog.MODEL_ALIPAY);
        view.setText("支付宝提现");
    }

    /**
     * Leaves a single button tagged MODEL_CONFIRM, which makes the dialog close when tapped.
     */
    private void showConfirmButton() {
        modelTwoView.setVisibility(GONE);
        modelOneView.setVisibility(VISIBLE);
        modelOneView.setTag(WithdrawCashDialog.MODEL_CONFIRM);
        modelOneView.setText("确定");
    }

    /**
     * Shows msg on the first button but tags it MODEL_ALIPAY, so a tap is handled as an Alipay
     * choice.
     */
    public void showModelOneText(String msg) {
        modelOneView.setVisibility(VISIBLE);
        modelOneView.setTag(WithdrawCashDialog.MODEL_ALIPAY);
        modelOneView.setText(msg);
    }

    public void setCallback(WithdrawCallback callback) {
        this.callback = callback;
    }

    /**
     * Both buttons are hidden first, then showModelOneText brings the first one back with the
     * toast text. The side padding is also reset here, while the other states keep the current
     * left and right padding.
     */
    public void showResult(String title, String toast) {
        setPadding(Util.dipToPixel2(24), Util.dipToPixel2(28), Util.dipToPixel2(24), getPaddingBottom());
        contentView.setVisibility(GONE);
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        modelTwoView.setVisibility(GONE);
        modelOneView.setVisibility(GONE);
        showModelOneText(toast);
    }

    /**
     * Leaves the title as it was and shows the text in the content view above a single confirm
     * button.
     */
    public void showContent(String content) {
        setPadding(getPaddingLeft(), Util.dipToPixel2(23), getPaddingRight(), getPaddingBottom());
        contentView.setVisibility(VISIBLE);
        contentView.setText(content);
        showConfirmButton();
    }

    /**
     * Example: both flags true puts WeChat on the first button and Alipay on the second; only
     * bindAliPay puts Alipay on the first; both false leaves no button visible.
     */
    public void showWithdrawState(String display, boolean bindWeixin, boolean bindAliPay) {
        // Each state sets its own top padding, since the view may be switched between states.
        setPadding(getPaddingLeft(), Util.dipToPixel2(36), getPaddingRight(), getPaddingBottom());
        titleView.setText(display);
        contentView.setVisibility(GONE);
        modelTwoView.setVisibility(GONE);
        modelOneView.setVisibility(GONE);
        if (bindWeixin) {
            modelOneView.setVisibility(VISIBLE);
            modelOneView.setTag(WithdrawCashDialog.MODEL_WECHAT);
            modelOneView.setText("微信提现");
        }
        if (bindAliPay) {
            if (bindWeixin) {
                setupAlipayButton(modelTwoView);
            } else {
                setupAlipayButton(modelOneView);
            }
        }
    }

    /**
     * The message is fixed text and the only action is confirm.
     */
    public void showNoPrize() {
        setPadding(getPaddingLeft(), Util.dipToPixel2(36), getPaddingRight(), getPaddingBottom());
        titleView.setText("当前登录用户\n没有本次现金奖励哦");
        contentView.setVisibility(GONE);
        showConfirmButton();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (callback != null) {
            // The cast unboxes the Integer tag that a show method set on the button.
            callback.onSelect((int) v.getTag());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
