/*
 * Login-type chooser: it inflates its layout, routes taps on the weixin, phone and close views,
 * and shows a last-used tip beside the type that LoginHelper recorded. A weixin tap goes to the
 * LoginTypeListener, a phone tap asks the presenter to show the login content, and close triggers
 * the presenter's back action while its view is attached. Until setPresenter and
 * setLoginTypeListener are called, taps only reach tracking, which every tap reports.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.account.Login.model.LoginHelper;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.ui.presenter.LoginPresenter;

/**
 * 微信登录方式
 */
public class LoginViewWeiXin extends LinearLayout {

    private View phoneLoginView;
    private View weixinLoginView;
    private View phoneTipView;
    private View weixinTipView;
    private View closeButton;
    /**
     * Receives ThirdPlatformWeixin on a weixin tap; while it is null, that tap does nothing.
     */
    private LoginTypeListener loginTypeListener;

    private LoginPresenter presenter;

    public LoginViewWeiXin(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoginViewWeiXin(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // If the inflater is null, nothing is inflated and the lookups below find no views.
        if (inflater != null) {
            inflater.inflate(R.layout.account_login_weixin, this);
        }

        closeButton = findViewById(R.id.close_btn);

        phoneLoginView = findViewById(R.id.login_type_phone);
        weixinLoginView = findViewById(R.id.login_type_weixin);

        weixinTipView = findViewById(R.id.login_type_tip_weixin);
        phoneTipView = findViewById(R.id.login_type_tip_phone);

        weixinLoginView.setOnClickListener(clickListener);
        phoneLoginView.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        LoginType loginType = LoginHelper.getLastLoginType();
        // A last type of ThirdPlatformWeixin or Phone shows that one tip; any other value,
        // including null, hides both. INVISIBLE keeps the tips' space, so the row does not shift.
        if (loginType == LoginType.ThirdPlatformWeixin) {
            // 上次登录方式 微信
            weixinTipView.setVisibility(VISIBLE);
            phoneTipView.setVisibility(INVISIBLE);
        } else if (loginType == LoginType.Phone) {
            // 上次登录方式 手机
            weixinTipView.setVisibility(INVISIBLE);
            phoneTipView.setVisibility(VISIBLE);
        } else {
            weixinTipView.setVisibility(INVISIBLE);
            phoneTipView.setVisibility(INVISIBLE);
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Matches the tapped view by identity; taps on other views only get tracking.
            if (weixinLoginView == v) {
                if (loginTypeListener != null) {
                    loginTypeListener.onLoginTypeSelected(LoginType.ThirdPlatformWeixin);
                }
            } else if (phoneLoginView == v) {
                if (null != presenter) {
                    presenter.showLoginContent();
                }
            } else if (closeButton == v) {
                // Back is sent only while the presenter's view is attached.
                if (null != presenter && presenter.isViewAttached()) {
                    presenter.onBackClick();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public void setPresenter(LoginPresenter loginPresenter) {
        presenter = loginPresenter;
    }

    public void setLoginTypeListener(LoginTypeListener loginTypeListener) {
        this.loginTypeListener = loginTypeListener;
    }

}
