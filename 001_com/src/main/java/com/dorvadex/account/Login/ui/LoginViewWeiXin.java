/*
 * Shows the WeChat login panel: it inflates its layout into itself, wires one shared click handler
 * to the WeChat, phone and close buttons, and shows a tip next to the current login type.
 * Selecting WeChat goes to the LoginActionListener, while the phone and close buttons go to the
 * LoginPresenter. Both are set after construction through the setters, and until then those clicks
 * only reach the analytics call.
 */
package com.dorvadex.account.Login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dj.speed.R;
import com.dorvadex.account.LoginType;
import com.dorvadex.account.Login.model.LoginLayoutHelper;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.ui.presenter.LoginPresenter;

/**
 * 微信登录
 */
public class LoginViewWeiXin extends LinearLayout  {
    /**
     * Receives the phone-button and close-button clicks; null until setPresenter is called.
     */
    private LoginPresenter presenter;
    /**
     * Receives the WeChat selection; null until setListener is called.
     */
    private LoginActionListener listener;
    private View closeButton;
    private View phoneLoginButton;
    private View weixinLoginButton;
    private View weixinTipView;
    private View phoneTipView;

    public LoginViewWeiXin(Context context) {
        super(context);
        initView(context);
    }

    public LoginViewWeiXin(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(layoutInflater != null) {
            // Attaches the layout's children to this view itself, which the findViewById lookups
            // below rely on.
            layoutInflater.inflate(R.layout.account_login_weixin, this);
        }
        closeButton = findViewById(R.id.close_btn);
        phoneLoginButton = findViewById(R.id.login_type_phone);
        weixinLoginButton = findViewById(R.id.login_type_weixin);
        weixinTipView = findViewById(R.id.login_type_tip_weixin);
        phoneTipView = findViewById(R.id.login_type_tip_phone);

        weixinLoginButton.setOnClickListener(clickListener);
        phoneLoginButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        // The current login type picks which tip is shown; INVISIBLE rather than GONE keeps each
        // tip's space, so the layout keeps the same size whichever tip is shown.
        LoginType loginType = LoginLayoutHelper.getCurrentLoginType();

        if(loginType == LoginType.ThirdPlatformWeixin) {
            weixinTipView.setVisibility(VISIBLE);
            phoneTipView.setVisibility(INVISIBLE);
        } else if(loginType == LoginType.Phone) {
            weixinTipView.setVisibility(INVISIBLE);
            phoneTipView.setVisibility(VISIBLE);
        } else {
            weixinTipView.setVisibility(INVISIBLE);
            phoneTipView.setVisibility(INVISIBLE);
        }
    }

    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    public void setListener(LoginActionListener listener) {
        this.listener = listener;
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if(weixinLoginButton == view) {
                if(listener != null) {
                    listener.onLoginTypeSelected(LoginType.ThirdPlatformWeixin);
                }
            } else if(phoneLoginButton == view) {
                // The phone button closes the account view through the presenter rather than
                // reporting LoginType.Phone to the listener.
                if(presenter != null) {
                    presenter.closeAccountView();
                }
            } else if(closeButton == view) {
                // goBack runs only while the presenter reports a view attached.
                if(presenter != null && presenter.isViewAttached()) {
                    presenter.goBack();
                }
            }
            // Runs after every click, including a view matching none of the three buttons.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };
}
