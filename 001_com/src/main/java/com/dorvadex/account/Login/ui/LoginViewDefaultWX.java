/*
 * A login screen offering only Weixin login that inflates its layout into itself and wires the
 * close button, the login button, the agreement checkbox and two agreement links. Both
 * constructors run inflateLayout, which ends in bindViews, so every view exists before
 * setPresenter or setListener is called. Handlers null-check the presenter and listener, so either
 * may be set later. The agreement state flows both ways: a checkbox click pushes isChecked to the
 * presenter, and setChecked from AgreementCheckListener writes a value back into the box. Every
 * click handler finishes by passing its view to SensorsDataAutoTrackHelper.
 */
package com.dorvadex.account.Login.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.constraintlayout.widget.Guideline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dj.speed.R;
import com.dorvadex.account.LoginType;
import com.dorvadex.account.Login.model.LoginLayoutHelper;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.LoginPresenter;

public class LoginViewDefaultWX extends LinearLayout implements AgreementCheckListener {

    private final String tag = "LoginViewDefaultWX";

    private CheckBox  allowCheck;
    private LoginActionListener listener;
    private View closeButton, weixinLoginButton, lastLoginView, privacyPolicyView, useAgreementView, allowText;

    private LoginPresenter presenter;

    /**
     * 初始化视图布局
     * @param context context
     */
    @SuppressLint("WrongViewCast")
    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            inflater.inflate(R.layout.account_default_login_wx, this);
        }
        closeButton = findViewById(R.id.default_login_wx_close_btn);
        closeButton.setOnClickListener(clickListener);

        lastLoginView = findViewById(R.id.default_wx_last_login);

        // The marker is only ever made visible here and never hidden, so its default visibility is
        // whatever the layout declares.
        LoginType lastLogin = LoginLayoutHelper.getLastLoginType();
        if (LoginType.ThirdPlatformWeixin == lastLogin) {
            lastLoginView.setVisibility(View.VISIBLE);
        }

        weixinLoginButton = findViewById(R.id.default_weixin_login_button);
        weixinLoginButton.setOnClickListener(clickListener);

        bindViews();
    }

    private void bindViews() {
        useAgreementView = findViewById(R.id.useAgreement);
        privacyPolicyView = findViewById(R.id.privacyPolicy);
        allowCheck = (CheckBox) findViewById(R.id.Id_user_allow_check);
        allowText = (View) findViewById(R.id.Id_user_allow_tv);
        // By the time onClick runs, the CheckBox has already toggled itself, so isChecked is the
        // new state the presenter should store.
        allowCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != allowCheck && null != presenter) {
                    presenter.setAgreementChecked(allowCheck.isChecked());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // This is a one-shot listener: it removes itself on the first layout pass, so the checkbox
        // is repositioned once, using the now-measured width of allowText.
        allowText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                allowText.removeOnLayoutChangeListener(this);
                //调整位置
                LoginLayoutHelper.adjustCheckBox(allowCheck, Util.dipToPixel2(6), Util.dipToPixel2(6), allowText.getMeasuredWidth(), Util.dipToPixel2(3));
            }
        });
        // allowText has no measured width yet, so this first adjustment passes 0; the layout
        // listener above repeats it with the real width.
        LoginLayoutHelper.adjustCheckBox(allowCheck, Util.dipToPixel2(6), Util.dipToPixel2(6), 0, Util.dipToPixel2(3));

        useAgreementView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != presenter) {
                    presenter.openUserProtocol();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        privacyPolicyView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != presenter) {
                    presenter.openPrivacyPolicy();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 操作监听
     */
    private OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {

            // Views are matched by identity, because one listener serves both buttons; any other
            // view only reaches the tracking call.
            if (weixinLoginButton == v) {
                if (listener != null) {
                    listener.onLogin(LoginType.ThirdPlatformWeixin);
                }
            } else if (closeButton == v) {
                // goBack is skipped when the presenter has no attached view, so a late tap after
                // detachment does nothing.
                if (null != presenter && presenter.isViewAttached()) {
                    presenter.goBack();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 更新状态栏高度
     */
    public void updateStatusBarHeight() {
        // The guideline is looked up by id and null-checked, then offset from the top by the
        // status bar height so content sits below it.
        Guideline guideline = findViewById(R.id.default_status_bar);
        if (guideline != null) {
            guideline.setGuidelineBegin(PluginRely.getStatusBarHeight());
        }
    }

    public LoginViewDefaultWX(Context context) {
        super(context);
        inflateLayout(context);
    }

    public LoginViewDefaultWX(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public void setListener(LoginActionListener listener) {
        this.listener = listener;
    }

    /**
     * setChecked on a CheckBox does not fire its OnClickListener, so a value written here is not
     * sent back to presenter.setAgreementChecked.
     */
    @Override
    public void setChecked(boolean checked) {
        if (null != allowCheck) {
            allowCheck.setChecked(checked);
        }
    }
}
