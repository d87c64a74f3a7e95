/*
 * Hosts the login fragment in a full-screen CoverFrameLayout and turns the login outcome into an
 * activity result. onCreate reads the launcher extras and registers a LoginBroadReceiver for
 * ACTION_LOGIN_FINISH at the highest priority. That receiver's callbacks drive finishLogin, which
 * sets the result and closes the activity. finishLogin then announces the outcome with an
 * "action_login" broadcast and an analytics event. onDestroy unregisters the receiver and releases
 * the ThirdAuthor singleton.
 */
package com.dorvadex.account.Login.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dj.speed.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherForType;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.AccountHelper;
import com.dorvadex.account.Login.model.LoginBroadReceiver;
import com.torbedor.iReader.Entrance.EntranceHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.thirdAuthor.ThirdAuthor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFrameLayout;

import java.io.Serializable;

/**
 * 登录页
 *
 */
public class LoginActivity extends ActivityBase implements LoginBroadReceiver.ReceiverCallback {

    public static final String EXTRA_LAUNCHER_PARAM = "launcherExtraParam";
    /**
     * 启动该activity所传入的参数
     */
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_LAUNCHER_FOR = "LauncherFor";
    public static final String EXTRA_LAUNCHER_BY = "LauncherBy";
    public static final String EXTRA_PHONE_NUM = "LoginPhoneNum";
    public static final String EXTRA_USER_NAME = "LoginUserName";
    public static final String EXTRA_LOGIN_SOURCE = "loginFromSource";
    public static final String EXTRA_CHECKED_AGREEMENT = "isCheckedAgreement";
    public static final int RESULT_ORDER = 2;
    private static final String TAG = "LoginActivity";
    /**
     * Set only by showLoginFragment. While it is null, onNavigationClick skips the fragment and
     * closes directly.
     */
    private LoginFragment loginFragment;
    /**
     * 标识fragment是否被显示的bool量
     */
    private boolean fragmentShown;
    /**
     * 标识activity是否返回成功
     */
    private boolean loginSuccess;
    /**
     * 激活本页activity的 action显示
     */
    private LauncherByType launcherType;
    /**
     * 激发 本页activity的 对象
     */
    private LauncherForType launcherFor;
    private FrameLayout rootLayout;
    /**
     * 登录广播回调的 接受器
     */
    private LoginBroadReceiver broadcastReceiver;
    /**
     * 第三方授权登录的 接口监听器
     */
    private ThirdAuthor.ThirdAuthListener thirdAuthorHolder = null;
    /**
     * data is returned unchanged in the success result. feeKey is repeated in every "action_login"
     * broadcast.
     */
    private String data;
    private String userToken;
    private String feeKey;

    @Override
    public void finish() {
        super.finish();
        if (loginSuccess) {
            fendevia.url.UrlManager.getInstance().onLoginSuccess();
        }
        Intent intent = new Intent("action_login");
        intent.putExtra("isLogin", loginSuccess);
        intent.putExtra("feeKey", feeKey);
        sendBroadcast(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    /**
     * On success: a Cloud launcher opens the cloud entrance and sets no result. Other launchers
     * return RESULT_OK with the launcher type and data, and SwitchUser first raises APP's
     * switch-user flag. On failure: ORDER launches return RESULT_ORDER (2) and all others return
     * RESULT_CANCELED.
     */
    private void finishLogin(boolean successed, boolean useAnimation) {
        // Any exception from aborting the broadcast is logged, and the finish continues.
        try {
            broadcastReceiver.abortBroadcastImp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (successed) {
            if (launcherType == LauncherByType.Cloud) {
                EntranceHelper.startCloud(this);
            } else {
                if (launcherType == LauncherByType.SwitchUser) {
                    APP.setSwitchUser(true);
                }
                Intent intent = new Intent();
                intent.putExtra(EXTRA_LAUNCHER_BY, launcherType);
                intent.putExtra(EXTRA_DATA, data);
                setResult(RESULT_OK, intent);
            }
            if (userToken != null) {
                userToken.equals(Account.getInstance().getToken());
            }
        } else {
            if (launcherType == LauncherByType.ORDER) {
                setResult(RESULT_ORDER);
            } else {
                setResult(RESULT_CANCELED);
            }
        }
        if (Share.getInstance().getmBase() != null
                && Share.getInstance().getmBase() instanceof ShareBase) {
            ((ShareBase) Share.getInstance().getmBase()).dismiss();
        }
        // loginSuccess is stored before the broadcast below reads it.
        loginSuccess = successed;
        super.finish();
        Util.overridePendingTransition(this, 0, R.anim.push_right_out);

        Intent intent = new Intent("action_login");
        intent.putExtra("isLogin", loginSuccess);
        intent.putExtra("feeKey", feeKey);
        sendBroadcast(intent);
        ArrayMap<String, String> extras = new ArrayMap<>();
        // The analytics "tg" value is "1" on success and "0" on failure.
        extras.put("tg",successed?"1":"0");
        BEvent.event("launchLogin.Result",extras);
    }

    /**
     * fragmentShown ensures the fragment starts at most once. The fragment's arguments are the
     * launch intent's extras, or an empty bundle when there are none, plus the agreement flag.
     */
    private void showLoginFragment(boolean isCheckedAgreement) {
        if (fragmentShown) {
            return;
        }
        fragmentShown = true;
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            bundle = new Bundle();
        bundle.putBoolean(EXTRA_CHECKED_AGREEMENT, isCheckedAgreement);
        loginFragment = LoginFragment.newInstance(bundle);
        getCoverFragmentManager().startFragment(loginFragment, rootLayout);
    }

    private void showLoginFragmentUnchecked() {
        showLoginFragment(false);
    }

    /**
     * 初始化 第三方登录平台账号授权相关
     */
    private void initThirdAuthor() {
        // The order is extras first, then the listener, then init with the application context.
        ThirdAuthor.getInstance().initWithExtras(getIntent().getExtras());
        ThirdAuthor.getInstance().setListener(thirdAuthorHolder);
        ThirdAuthor.getInstance().init(APP.getAppContext());
    }

    @Override
    public void onFinishWithAnimation(boolean loginSuccess) {
        finishLogin(loginSuccess, true);
    }

    @Override
    public void onFinish(boolean loginSuccess) {
        finishLogin(loginSuccess, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new CoverFrameLayout(this);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                data = bundle.getString(EXTRA_DATA);
                Serializable launcherByExtra = bundle.getSerializable(EXTRA_LAUNCHER_BY);
                Serializable launcherForExtra = bundle.getSerializable(EXTRA_LAUNCHER_FOR);
                // Missing launcher extras default to LauncherByType.Unknow and
                // LauncherForType.LOGIN. With no extras bundle at all, both stay null and data and
                // feeKey stay null.
                launcherType = launcherByExtra == null ? LauncherByType.Unknow : (LauncherByType) launcherByExtra;
                launcherFor = launcherForExtra == null ? LauncherForType.LOGIN : (LauncherForType) launcherForExtra;
                feeKey = bundle.getString("feeKey");
            }
        }
        // Captures the account token as it is when the screen opens.
        userToken = Account.getInstance().getToken();
        broadcastReceiver = new LoginBroadReceiver(this);
        IntentFilter filter = new IntentFilter(LoginBroadReceiver.ACTION_LOGIN_FINISH);
        // This registration is paired with the abort in finishLogin and the unregister in
        // onDestroy.
        filter.setPriority(Integer.MAX_VALUE);
        ActionManager.registerBroadcastReceiver(broadcastReceiver, filter);
        showLoginFragmentUnchecked();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases ThirdAuthor and clears its listener so the singleton holds no reference to this
        // screen.
        ThirdAuthor.getInstance().release();
        ActionManager.unregisterBroadcastReceiver(broadcastReceiver);
        ThirdAuthor.getInstance().setListener(null);
        thirdAuthorHolder = null;
        tryDismissDialog();
    }

    @Override
    public void onNavigationClick(View v) {
        // Navigation back is offered to the fragment first. Only when there is no fragment, or it
        // does not consume the event, does the activity close and AccountHelper record a failed
        // login.
        if (loginFragment == null || !loginFragment.onBackPress()) {
            super.onNavigationClick(v);
            AccountHelper.handleLoginResult(false);
        }
    }
}
