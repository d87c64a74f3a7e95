/*
 * A login screen that offers WeChat and phone login and reports the chosen LoginType to a
 * LoginTypeListener. Closing, the agreement links, the agreement checkbox and page-entry tracking
 * are handed to a LoginPresenter. updateEnvelopeState switches the page between a plain look and a
 * red-envelope look that shows a coin amount and a capped reward tip. Back handling works like a
 * small state machine. A back press with nothing pending builds and shows a bottom-sheet
 * RetentionDialog, and the close button stays disabled while that dialog is pending. The dialog's
 * buttons either start WeChat login or mark the dialog cancelled and close, after which
 * handleBackPress stops intercepting.
 */
package com.torbedor.iReader.account.Login.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vellelor.iReaderFree.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.account.Login.model.LoginHelper;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.LoginPresenter;
import com.torbedor.iReader.user.model.WelfareTaskInfoBean;

import java.text.DecimalFormat;

import kotlin.Unit;

public class LoginViewDefaultWX extends LinearLayout implements LoginViewCallback {

    private ImageView closeButton;
    private View        weixinButton;
    private View        phoneButton;
    private LoginTypeListener loginListener;
    private LoginPresenter presenter;

    private final String        logTag               = "LoginViewDefaultWX";

    /**
     * Created once in initView with the pattern "0.##", which drops trailing zeros and keeps at
     * most two decimals: 2.0 shows as "2", 1.5 as "1.5" and 3.456 as "3.46".
     */
    private DecimalFormat       amountFormat;

    private View                agreementView;
    private View                privacyView;
    private CheckBox            allowCheckBox;
    private View                allowTextView;
    /**
     * Non-null from the moment showRetentionDialogIfNeeded builds a dialog until onDialogDismiss
     * clears it. handleBackPress relies on this so it never stacks a second dialog.
     */
    private RetentionDialog     retentionDialog;
    /**
     * Guards onPageEntered so the presenter's page-entry event fires at most once, until
     * setPageEnteredFlag clears the flag again.
     */
    private boolean pageEntered;
    /**
     * Set only when the user cancels the retention dialog, and reset each time a new dialog is
     * shown. While it is true, handleBackPress returns false so the host performs its default
     * close.
     */
    private boolean dialogCancelled = false;

    private View lastLoginView;

    private View statusBarView;

    private OnClickListener clickListener = new OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The tapped view is matched by identity. A close tap goes to the presenter rather
            // than to loginListener.
            if (weixinButton == v) {
                if (loginListener != null) {
                    loginListener.onLoginTypeSelected(LoginType.ThirdPlatformWeixin);
                }
            } else if (phoneButton == v) {
                if (loginListener != null) {
                    loginListener.onLoginTypeSelected(LoginType.PlatformPhone);
                }
            } else if (closeButton == v) {
                closeLogin();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public LoginViewDefaultWX(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoginViewDefaultWX(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The amount is capped at 100 before it is put into the resource format string, so 250 gives
     * 100 and 30 gives 30. A zero or negative amount shows a fixed sign-in prompt instead.
     */
    private void showTipText(float amount) {
        String format = APP.getString(R.string.login_title_phone_btn_str);
        TextView tipTextView = (TextView) findViewById(R.id.Id_login_tip_txt);
        tipTextView.setVisibility(View.VISIBLE);
        if (amount > 0) {
            float coinCount = Math.min(amount, 100);
            String tip = String.format(format, coinCount);
            tipTextView.setText(tip);
        } else {
            tipTextView.setText("登录后领取现金红包");
        }

    }

    /**
     * Does nothing unless a presenter is set and its view is attached, so a close tap before
     * setPresenter or after detach is ignored.
     */
    private void closeLogin() {
        if (presenter == null) {
            return;
        }
        if (!presenter.isViewAttached()) {
            return;
        }
        presenter.onBackClick();
    }

    public void onEnvelopeUpdated(float amount, boolean hasObj) {

    }

    private void showRetentionDialog(RetentionDialog rDialog, String text) {
        dialogCancelled = false;
        // Disabling the close button first is what handleBackPress reads as "dialog pending",
        // until onDialogDismiss enables it again. The dialog is shown only if the presenter's
        // fragment and its activity both exist; it then goes through the activity's support
        // fragment manager under a fixed tag.
        closeButton.setEnabled(false);
        rDialog.setAmountText(text);
        rDialog.setOkClickListener(this::onDialogOk);
        rDialog.setCancelClickListener(this::onDialogCancel);
        rDialog.setOnShowListener(this::onDialogShow);
        rDialog.setOnDismissListener(this::onDialogDismiss);
        Fragment view = presenter.getView();
        if (view == null) {
            return;
        }
        FragmentActivity activity = view.getActivity();
        if (activity == null) {
            return;
        }
        rDialog.show(activity.getSupportFragmentManager(), "登录挽留弹窗");
    }

    /**
     * Inflates the layout into this view before any lookup, so every findViewById below depends on
     * that inflation. The last-login badge is made visible only when the stored last login type is
     * WeChat; otherwise it keeps its layout visibility.
     */
    @SuppressLint("WrongViewCast")
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.account_default_login_wx, this);
        }

        statusBarView = findViewById(R.id.Id_status_bg);

        closeButton = (ImageView) findViewById(R.id.default_login_wx_close_btn);
        closeButton.setOnClickListener(clickListener);

        lastLoginView = findViewById(R.id.default_wx_last_login);
        LoginType type = LoginHelper.getLastLoginType();
        if (LoginType.ThirdPlatformWeixin == type) {
            lastLoginView.setVisibility(View.VISIBLE);
        }

        weixinButton = findViewById(R.id.default_weixin_login_button);
        weixinButton.setOnClickListener(clickListener);

        phoneButton = findViewById(R.id.Id_login_phone_btn_txt);
        phoneButton.setVisibility(View.VISIBLE);
        phoneButton.setOnClickListener(clickListener);

        initAgreementViews();

        // amountFormat has to exist before updateEnvelopeState formats the coin count.
        if (amountFormat == null) {
            amountFormat = new DecimalFormat("0.##");
        }
    }

    private void initAgreementViews() {
        agreementView = findViewById(R.id.useAgreement);
        privacyView = findViewById(R.id.privacyPolicy);
        allowCheckBox = (CheckBox) findViewById(R.id.Id_user_allow_check);
        allowTextView = findViewById(R.id.Id_user_allow_tv);
        allowCheckBox.setOnClickListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Sends the new checked state to the presenter and reports it. Without a presenter
                // the checkbox still toggles on screen, but nothing is recorded.
                if (allowCheckBox != null && presenter != null) {
                    presenter.setAgreementChecked(allowCheckBox.isChecked());
                    presenter.reportClickItemResult("勾选隐私协议", allowCheckBox.isChecked());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Runs once, because the listener removes itself on the first layout pass. It repeats the
        // touch-area expansion with the label's measured width in place of the 0 used in the call
        // below, since that width is not known before layout.
        allowTextView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bot, int oldLeft, int oldTop, int oldRight, int oldBot) {
                allowTextView.removeOnLayoutChangeListener(this);
                LoginHelper.expandTouchArea(allowCheckBox, Util.dipToPixel2(6), Util.dipToPixel2(6), allowTextView.getMeasuredWidth() ,Util.dipToPixel2(3));
            }
        });
        LoginHelper.expandTouchArea(allowCheckBox, Util.dipToPixel2(6), Util.dipToPixel2(6), 0, Util.dipToPixel2(3));
        agreementView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.openUseProtocol();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        privacyView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.openPrivacyAgreement();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    /**
     * 点击确定按钮
     *
     */
    private Unit onDialogOk(BottomSheetDialogFragment dialog, View view) {
        LOG.I(logTag, "setOkClickListener");
        // Dismisses the sheet and then simulates a WeChat button tap. The tap goes through
        // clickListener and reaches loginListener, analytics included, the same way a real tap
        // does.
        dialog.dismiss();
        //模拟点击微信事件
        weixinButton.performClick();
        return null;
    }

    /**
     * 点击取消按钮
     *
     */
    private Unit onDialogCancel(BottomSheetDialogFragment dialog, View view) {
        LOG.I(logTag, "setCancelClickListener");
        dialog.dismiss();
        // The flag is set before closeLogin, so if closing comes back through handleBackPress it
        // is let through instead of showing the dialog again.
        dialogCancelled = true;
        closeLogin();
        return null;
    }

    private Unit onDialogShow(BottomSheetDialogFragment dialog, Dialog view, DialogInterface dialog2) {
        LOG.I(logTag, "setOnShowListener");
        return null;
    }

    /**
     * 弹框消失
     *
     */
    private Unit onDialogDismiss(BottomSheetDialogFragment phoneLoginOuterRetentionDialog, Dialog view, DialogInterface dialog) {
        LOG.I(logTag, "setOnDismissListener");
        // 关闭后清空弹窗对象
        retentionDialog = null;
        // Enabling the close button again ends the pending state, so a later back press can build
        // a fresh dialog.
        closeButton.setEnabled(true);
        return null;
    }

    /**
     * 如果有必要的话就展示底部弹窗二次挽留
     */
    private void showRetentionDialogIfNeeded() {
        if (presenter == null) {
            LOG.E(logTag, "异常情况 : mPresenter == null");
            return;
        }
        if (!presenter.isViewAttached()) {
            LOG.E(logTag, "异常情况 : !mPresenter.isViewAttached()");
            return;
        }
        if (retentionDialog != null) {
            LOG.E(logTag, "异常情况 : rDialog!= null");
            return;
        }
        // A positive monthly reward selects the variant with an amount. Zero or negative selects
        // the variant without one, which is shown with null text.
        float rewardMonthAmount = presenter.getRewardMonthAmount();
        if (rewardMonthAmount > 0) {
            retentionDialog = new RetentionDialog.WithAmount();
        } else {
            retentionDialog = new RetentionDialog.WithoutAmount();
        }
        if (retentionDialog instanceof RetentionDialog.WithAmount) {
            String withAmountTemplate = presenter.getRewardText();
            String amount = withAmountTemplate;
            // The amount text falls back in order: the presenter's reward text, then the default
            // amount of a new WelfareTaskInfoBean, then a literal default when both are empty.
            if (TextUtils.isEmpty(withAmountTemplate)) {
                WelfareTaskInfoBean welfareTaskInfoBean = new WelfareTaskInfoBean();
                amount = welfareTaskInfoBean.welfareDef().showAmount;
            }
            if (TextUtils.isEmpty(amount)) {
                amount = "4.3";
            }
            showRetentionDialog(retentionDialog, amount);
        } else {
            showRetentionDialog(retentionDialog, null);
        }

    }


    // 标题/图标切换
    public void updateEnvelopeState(float amount, float rewardMonthAmount) {

        // A positive amount hides group1, shows group2, switches the status bar and close icon to
        // the envelope styling, writes the coin count and shows the tip for rewardMonthAmount.
        // Otherwise the plain styling returns and the coin tag, group2 and tip text are hidden.
        if (amount > 0) {
            View title1 = findViewById(R.id.Id_login_group1);
            title1.setVisibility(GONE);
            View group2 = findViewById(R.id.Id_login_group2);
            group2.setVisibility(VISIBLE);

            // 更换状态栏背景
            statusBarView.setBackgroundColor(APP.getResources().getColor(R.color.wx_envelope_login_statusbar_bg));
            closeButton.setImageResource(R.drawable.login_close_white);

            // Any exception while looking up or formatting the coin count is swallowed, so the
            // rest of the envelope styling still applies.
            try {
                TextView coinTextView = (TextView) findViewById(R.id.login_envelope_coin_count);
                coinTextView.setText(amountFormat.format(amount));
            } catch (Exception e) {
            }
            showTipText(rewardMonthAmount);
            ((TextView)findViewById(R.id.Id_login_btn_txt)).setTextColor(0xffffe9a5);
            ImageView btnImageView = (ImageView) findViewById(R.id.Id_login_btn_image);
            btnImageView.setImageResource(R.drawable.bg_default_login_weixin_button_envelope);
        } else {
            View title1 = findViewById(R.id.Id_login_group1);
            title1.setVisibility(VISIBLE);
            View coinTag = findViewById(R.id.login_envelope_coin_tag);
            coinTag.setVisibility(GONE);

            View group2 = findViewById(R.id.Id_login_group2);
            group2.setVisibility(GONE);
            View title3 = findViewById(R.id.Id_login_tip_txt);
            title3.setVisibility(GONE);

            // 更换状态栏背景
            closeButton.setImageResource(R.drawable.login_close);
            statusBarView.setBackgroundColor(APP.getResources().getColor(R.color.verify_login_statusbar_bg));

            ((TextView)findViewById(R.id.Id_login_btn_txt)).setTextColor(0xffffffff);
            ImageView btnImageView = (ImageView) findViewById(R.id.Id_login_btn_image);
            btnImageView.setImageResource(R.drawable.bg_default_login_weixin_button);
        }
    }

    @Override
    public void setAgreementChecked(boolean isChecked) {
        if (allowCheckBox != null) {
            allowCheckBox.setChecked(isChecked);
        }

    }

    @Override
    public void onPageEntered() {
        // Needs a presenter. The flag is set only after the event has been sent.
        if (presenter != null && !pageEntered) {
            presenter.enterPageEvent();
            pageEntered = true;
        }
    }

    @Override
    public void setPageEnteredFlag(boolean hasAgreement) {
        // The flag is inverted: passing true clears it so the next onPageEntered reports the page,
        // and passing false marks the page as already entered, which suppresses the event.
        pageEntered = !hasAgreement;
    }

    /**
     * Returns true to consume the back press and false to let the host close. On a first press
     * with nothing pending it builds and shows the dialog and returns true. Presses while the
     * dialog is pending are swallowed because the close button is disabled. After a cancel,
     * dialogCancelled makes the next press return false.
     */
    public boolean handleBackPress() {
        //如果返回按钮按下之后已经展示过挽留弹窗进行过关闭 , 那么就直接走默认关闭动作
        if (dialogCancelled) {
            LOG.I(logTag, "这是通过弹窗触发的返回动做 , 不拦截直接执行默认关闭动做");
            return false;
        }
        //如果弹窗已经触发展示 , 则关闭按钮处于不可点击状态
        if (!closeButton.isEnabled()) {
            LOG.I(logTag, "返回按钮处于不可用状态(showDialog 已经触发了 , 弹窗关闭前点击都会无效) , 点击无效");
            return true;
        }
        //如果弹窗对象已经创建了 , 已展示则关闭 , 否则直接拦截
        if (retentionDialog != null) {
            // If the dialog fragment is attached it is dismissed; if not, the press is simply
            // consumed until the dismiss callback clears the dialog.
            if (retentionDialog.isAdded()) {
                retentionDialog.dismiss();
            } else {
                LOG.I(logTag, "挽留弹窗对象已经创建了(还没有展示) , 弹窗关闭时候才会清空 , 弹窗关闭前都会点击无效");
            }
            return true;
        } else {
            showRetentionDialogIfNeeded();
            return true;
        }
    }

    /**
     * Needed before close, agreement, checkbox, page-entry and retention behaviour do anything,
     * because each of those paths checks the presenter for null first.
     */
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Places the status-bar guideline at the given pixel offset from the start of its
     * ConstraintLayout. If the guideline is missing or the call throws, the layout stays as it
     * was.
     */
    public void setStatusBarTop(int statusBarSpace) {
        Guideline defaultLoginWxStatusBar = findViewById(R.id.default_status_bar);
        if (defaultLoginWxStatusBar != null) {
            try {
                defaultLoginWxStatusBar.setGuidelineBegin(statusBarSpace);
            } catch (Exception ignored) {}
        }
    }

    public void setLoginListener(LoginTypeListener l) {
        this.loginListener = l;
    }
}
