/*
 * Hosts the account screens in a ViewPager whose pages are login views wired to a LoginPresenter
 * created in onAttach. One of showMultiLogin, showChangePwdView or showBindPhoneView (directly or
 * via showPhoneIdentify and showSafeBindPage) fills the shared ViewStub and builds the page views.
 * Methods that touch pcodeView, contentPager or the tip views need one of these to have run first.
 * Login requests from the pages pass through loginWithType or loginListener, which may show a risk
 * dialog and then a privacy dialog. Accepting either dialog re-enters the login, through
 * loginSkipCheck or, via PrivacyDialogListener and DelayedLoginTask, through loginOnType. The
 * skipPrivacyCheck flag and the presenter's agreement state are shared across these passes.
 */
package com.torbedor.iReader.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.LauncherForType;
import com.torbedor.iReader.account.Login.model.LoginStatistics;
import com.torbedor.iReader.account.Login.ui.LoginCredentialsCallback;
import com.torbedor.iReader.account.Login.ui.LoginResultListener;
import com.torbedor.iReader.account.Login.ui.LoginTypeListener;
import com.torbedor.iReader.account.Login.ui.LoginViewCallback;
import com.torbedor.iReader.account.Login.ui.LoginViewChangePwdByPwd;
import com.torbedor.iReader.account.Login.ui.LoginViewDefaultWX;
import com.torbedor.iReader.account.Login.ui.LoginViewPassword;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.account.Login.ui.MultiPlatformLogin;
import com.torbedor.iReader.account.Login.ui.PhoneCodeRequestListener;
import com.torbedor.iReader.account.Login.ui.VoidCallback;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.tools.PhoneNumberReader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.LoginPresenter;
import com.torbedor.iReader.ui.view.DialogCloseBtnView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.util.ArrayList;

import config.AppPrivacyConfig;

/**
 * 登录页面.
 */
public class LoginFragment extends BaseFragment<LoginPresenter> {

    private static String TAG = "LoginFragment";

    private View rootView;
    private ZYViewPager contentPager;
    private TextView tvNewDeviceTip, tvNewDeviceVerifyTip, tvPhoneLost;
    private MultiPlatformLogin multiPlatformView;  //与登录有关的第三方入口

    /**
     * Read in onFragmentResult and setPasswordAccount, and both skip their call while it is null.
     */
    private LoginViewPassword passwordView;
    /**
     * Page 0 of the multi-login pager and created only in showMultiLogin, so canHandleBack and
     * setPageEnabled treat null as "not built".
     */
    private LoginViewDefaultWX wxView;
    /**
     * Code-login view: created in code as page 1 by showMultiLogin and as page 0 by
     * showChangePwdView, or found in the inflated layout by showBindPhoneView. Several methods
     * call it without a null check.
     */
    private LoginViewPcode pcodeView;
    /**
     * Page 1 of the change-password pager, created only in showChangePwdView.
     */
    private LoginViewChangePwdByPwd changePwdView;

    /**
     * Returned by enableGesture; starts false and is set true only by showPhoneIdentify and
     * showSafeBindPage.
     */
    private boolean gestureEnabled = false;
    /**
     * Set true only by loginSkipCheck; while it is true, loginWithType and loginListener pass over
     * the risk-dialog gate.
     */
    private boolean skipPrivacyCheck = false;  //用户确认了登录提醒，避免二次弹窗

    public static final int PAGE_LOGIN = 0;  //多方登录页
    public static final int PAGE_PHONE = 1;  //手机号登录页
    /**
     * Written only by setPage, so it follows requested pages, not the pager's restored item.
     */
    private int pageIndex;  //当前页面序号
    private String mPageType;  //统计用的页面类型
    private String mPage;  //统计用的页面名称

    /**
     * The caller's entries are copied into a fresh Bundle, so adding or removing keys in the
     * caller's bundle later does not change the fragment's arguments; a null bundle leaves the
     * arguments unset.
     */
    public static LoginFragment newInstance(Bundle bundle) {
        LoginFragment fragment = new LoginFragment();
        if (bundle != null) {
            Bundle copyBundle = new Bundle();
            copyBundle.putAll(bundle);
            fragment.setArguments(copyBundle);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The presenter is created on attach, which the fragment lifecycle runs before
        // onCreateView, so the listeners and show methods can use mPresenter.
        setPresenter(new LoginPresenter(this));
    }

    @Override
    protected String getFragmentTitle() {
        return APP.getString(R.string.login_fragment_title);
    }

    @Override
    protected String getFragmentScreenName() {
        return APP.getString(R.string.login_fragment_title);
    }

    @Override
    protected boolean enableGesture() {
        return gestureEnabled;
    }

    @Override
    public boolean onBackPress() {
        return mPresenter.interceptBackPress();
    }

    @Override
    public void onNavigationClick(View v) {
        mPresenter.onBackClick();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent; rootView is kept because the show methods later look up the
        // ViewStub and page views in it.
        rootView = inflater.inflate(R.layout.account_main, null);
        return rootView;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Copies the "phone" extra into the password view, and does nothing without result data or
        // when the password view was never set.
        if (data != null && passwordView != null) {
            passwordView.setAccount(data.getStringExtra("phone"));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the multi-platform view's context and drops focus from the code view, each only
        // if that view was built.
        if (multiPlatformView != null) {
            multiPlatformView.clearContext();
        }
        if (pcodeView != null) {
            pcodeView.clearInputFocus();
            pcodeView.clearFocus();
        }
    }

    @Override
    public void onResume() {
        // The statistics type and name are assigned before super.onResume(), so they are already
        // set while the base resume runs.
        mPageType = "登录页面";
        mPage = "登录页面";
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the pager's current item under "index"; without a pager nothing is stored, and a
        // later getInt("index") then yields 0.
        if (contentPager != null) {
            outState.putInt("index", contentPager.getCurrentItem());
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Moves the pager directly without animation; pageIndex is not touched, so isLoginPage and
        // isPhonePage keep their previous answer.
        if (savedInstanceState != null && contentPager != null) {
            contentPager.setCurrentItem(savedInstanceState.getInt("index"), false);
        }
    }

    /**
     * 顶部tab切换监听
     */
    private class LoginPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * True for the multi-login pager; the change-password pager passes false, which makes
         * onPageSelected do nothing.
         */
        private boolean isMultiPlatform;

        public LoginPageChangeListener(boolean multi) {
            this.isMultiPlatform = multi;
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int index) {
            if (isMultiPlatform) {
                // On each selection the presenter and the newly shown page both get their
                // agreement reset to unchecked, so the user must agree again after switching; the
                // page is then flagged as entered and notified.
                if (contentPager.getChildAt(index) instanceof LoginViewCallback && mPresenter != null) {
                    ((LoginPresenter) mPresenter).setAgreementChecked(false);
                    ((LoginViewCallback) contentPager.getChildAt(index)).setAgreementChecked(false);
                    ((LoginViewCallback) contentPager.getChildAt(index)).setPageEnteredFlag(true);
                    ((LoginViewCallback) contentPager.getChildAt(index)).onPageEntered();
                }
                // Index 0 gets the title 登录 (login) and any other index 手机号登录 (phone login).
                mToolbar.setTitle(index == 0 ? "登录" : "手机号登录");
                // Returning to page 0 asks pcodeView for phone focus.
                if (index == 0) {
                    pcodeView.requestPhoneFocus();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Adapter over a fixed list of prebuilt views; each view is its own page key, so
     * isViewFromObject is an identity check and the pager adds and removes the same instances.
     */
    private class LoginPagerAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public LoginPagerAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = views.get(position);
            container.addView(v);
            return v;
        }

        /**
         * Returns null instead of throwing when the list is null or pos is at or past its end,
         * which refreshCurrentPage and pauseCurrentPage rely on.
         */
        public View getViewAt(int pos) {
            View v = null;
            if (views != null && pos < views.size()) {
                v = views.get(pos);
            }
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position < views.size()) {
                container.removeView(views.get(position));
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 选择入口监听
     */
    private LoginTypeListener loginTypeListener = new LoginTypeListener() {
        @Override
        public void onLoginTypeSelected(LoginType loginType) {
            // When Util.inQuickClick(200) returns true, the selection is dropped before it is
            // reported or any login starts.
            if (Util.inQuickClick(200)) {
                return;
            }
            ((LoginPresenter) mPresenter).reportClickLoginType(loginType);
            loginWithType(loginType);

        }
    };

    /**
     * 执行第三方登录.
     */
    private void loginWithType(LoginType loginType) {
        // The risk dialog comes first unless skipPrivacyCheck is set or shouldShowPrivacy is
        // false. Its OK button calls loginSkipCheck, which sets the flag, so the second pass
        // reaches the else branch.
        if (!skipPrivacyCheck && shouldShowPrivacy()) {
            skipPrivacyCheck = false;
            showRiskDialog(loginType);
        } else {
            // PlatformPhone goes straight to the presenter with no agreement check. Any other type
            // needs ensurePrivacyAccepted, which shows the privacy dialog and returns false while
            // the agreement is unchecked.
            if (loginType == LoginType.PlatformPhone) {
                mPresenter.thirdPartyLogin(loginType);
                return;
            }
            if (ensurePrivacyAccepted(loginType)) {
                mPresenter.thirdPartyLogin(loginType);
            }
        }
    }

    /**
     * 电话号码登录监听
     */
    private LoginResultListener loginListener = new LoginResultListener() {
        @Override
        public void onLoginResult(LoginType loginType, String name, String psd) {
            // Uses the same risk-dialog gate as loginWithType. The click is reported only after
            // passing the gate, and doLogin runs only once the agreement is checked, with an empty
            // string as its last argument.
            if (!skipPrivacyCheck && shouldShowPrivacy()) {
                skipPrivacyCheck = false;
                showRiskDialog(loginType);
            } else {
                ((LoginPresenter) mPresenter).reportClickLoginType(loginType);
                if (ensurePrivacyAccepted(loginType)) {
                    ((LoginPresenter) mPresenter).doLogin(loginType, name, psd, "");
                }
            }
        }
    };

    /**
     * 验证码登录点击监听
     */
    private PhoneCodeRequestListener codeInputListener = new PhoneCodeRequestListener() {
        @Override
        public void requestCode(String phone, int type) {
            ((LoginPresenter) mPresenter).loginWithCode(phone, type);
        }
    };

    /**
     * 忘记密码监听
     */
    private VoidCallback bindPhoneListener = new VoidCallback() {
        @Override
        public void onCallback() {
            ((LoginPresenter) mPresenter).showForgetPwd();
        }
    };

    /**
     * 修改密码点击监听
     */
    private LoginCredentialsCallback passwordChangeListener = new LoginCredentialsCallback() {
        @Override
        public void onCredentials(String phone, String code) {
            ((LoginPresenter) mPresenter).verifyPhone(phone, code);
        }
    };

    /**
     * 标记当前页面已进入
     */
    public void refreshCurrentPage() {
        // Looks up the page at pageIndex rather than the pager's current item. It does nothing
        // unless the pager, a LoginPagerAdapter and a LoginViewCallback page are all present.
        if (contentPager != null && contentPager.getAdapter() != null) {
            PagerAdapter adapter = contentPager.getAdapter();
            if (adapter instanceof LoginPagerAdapter) {
                View v = ((LoginPagerAdapter) adapter).getViewAt(getPageIndex());
                if (v != null && v instanceof LoginViewCallback) {
                    ((LoginViewCallback) v).setPageEnteredFlag(true);
                }
            }
        }
    }

    /**
     * 通知当前页面已进入
     */
    public void pauseCurrentPage() {
        // Same lookup as refreshCurrentPage, but calls onPageEntered on the page instead of
        // setting its entered flag.
        if (contentPager != null && contentPager.getAdapter() != null) {
            PagerAdapter adapter = contentPager.getAdapter();
            if (adapter instanceof LoginPagerAdapter) {
                View v = ((LoginPagerAdapter) adapter).getViewAt(getPageIndex());
                if (v != null && v instanceof LoginViewCallback) {
                    ((LoginViewCallback) v).onPageEntered();
                }
            }
        }
    }

    /**
     * 请求验证码，已绑定
     *
     * @param phone  要请求验证码的手机号
     */
    public void showPhoneCode(String phone) {
        // Needs pcodeView to exist. The phone goes in through setPassword, and the code login is
        // submitted straight after the button state is set.
        pcodeView.setPassword(phone);
        pcodeView.setGetCodeState(false, true, "");//触发请求
        pcodeView.submitLogin();
    }

    /**
     * 设置密码登录账号
     *
     * @param phone
     */
    public void setPasswordAccount(String phone) {
        if (passwordView != null) {
            passwordView.setAccount(phone);
        }
    }


    /**
     * Back is handed to wxView only when pageIndex is PAGE_LOGIN and wxView was built; its
     * handleBackPress result is returned, otherwise false.
     */
    public boolean canHandleBack() {
        if (!isLoginPage()) {
            return false;
        }
        if (wxView == null) {
            return false;
        }
        return wxView.handleBackPress();
    }

    /**
     * 执行协议选中后的登录请求
     *
     * @param loginType
     */
    public void loginOnType(LoginType loginType) {
        // Unlike loginSkipCheck, this leaves skipPrivacyCheck as it is, so the risk gate applies
        // again. Phone resubmits through pcodeView and any other type goes back through
        // loginWithType. DelayedLoginTask calls this after the privacy dialog is accepted.
        if (loginType == LoginType.Phone) {
            pcodeView.submitLogin();
        } else {
            loginWithType(loginType);
        }
    }

    /**
     * 跟随页面主题的视图：取标题栏的背景
     */
    public void addThemeView(View view) {
        if (mToolbar != null && view != null) {
            view.setBackground(mToolbar.getBackground());
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * 执行协议选中跳过了协议再次弹窗的的登录请求
     *
     * @param loginType
     */
    public void loginSkipCheck(LoginType loginType) {
        // The flag is set first so the resubmission that follows passes over the risk gate;
        // showRiskDialog's OK button leads here.
        skipPrivacyCheck = true;
        if (loginType == LoginType.Phone) {
            pcodeView.submitLogin();
        } else {
            loginWithType(loginType);
        }
    }

    /**
     * 填入读取到的手机号
     */
    public void fillPhoneNumber() {
        // Fills the field only when a number was read and the field is still empty, so a number
        // already typed is never overwritten.
        String phone = PhoneNumberReader.read(getActivity());
        if (!TextUtils.isEmpty(phone)) {
            if (pcodeView != null && TextUtils.isEmpty(pcodeView.getPhoneNumber())) {
                pcodeView.setPhoneNumber(phone);
            }
        }
    }


    /**
     * 验证等待中隐藏键盘
     */
    public void showPcodeLogin() {
        // Page 0 is wxView in the multi-login pager and pcodeView in the change-password pager;
        // pcodeView must already exist.
        pcodeView.hideKeyboard();
        setPage(0);
    }

    public void setPage(int index) {
        // pageIndex is stored even before a pager exists, and the index is not range-checked.
        pageIndex = index;
        if (contentPager != null) {
            contentPager.setCurrentItem(index);
        }
    }

    public void showChangePwdView(String phone) {
        mToolbar.setTitle("修改密码");

        // A ViewStub can be inflated only once, so on one root view only one of the stub-filling
        // show methods can succeed.
        ViewStub stub = rootView.findViewById(R.ResourceIds.account_stub);
        stub.setLayoutResource(R.layout.account_main_changepwd);
        stub.inflate();
        stub.requestFocus();

        // Both pages are created in code here, unlike showBindPhoneView, which finds pcodeView in
        // the inflated layout.
        pcodeView = new LoginViewPcode(getActivity());
        changePwdView = new LoginViewChangePwdByPwd(getActivity());
        contentPager = rootView.findViewById(R.ResourceIds.login_content);
        contentPager.setCanScroll(false);  //禁止滚动

        // Page 0 is the code view and page 1 the change-password view; because swiping is
        // disabled, only setPage moves between them.
        ArrayList<View> views = new ArrayList<>();
        views.add(pcodeView);
        views.add(changePwdView);
        LoginPagerAdapter pagerAdapter = new LoginPagerAdapter(views);
        contentPager.setAdapter(pagerAdapter);

        pcodeView.setPhoneNumber(phone);
        pcodeView.lockPhoneField();
        pcodeView.setPresenter(mPresenter);
        pcodeView.setPhoneLoginListener(loginListener);
        pcodeView.setVoiceCodeRequester(codeInputListener);

        changePwdView.setChangePwdListener(passwordChangeListener);
        // Passing false makes page selections skip the agreement reset, title change and phone
        // focus done for the multi-login pager.
        contentPager.setOnPageChangeListener(new LoginPageChangeListener(false));

    }

    /**
     * 显示手机号校验绑定页面
     */
    public void showPhoneIdentify(String phone) {
        // The bind view is built first because it assigns pcodeView and the tip views used below;
        // its title is then replaced.
        showBindPhoneView();
        mToolbar.setTitle(getResources().getString(R.string.account_phone_identify));
        // A null or empty phone becomes "".
        pcodeView.setPhoneNumber(TextUtils.isEmpty(phone) ? "" : phone);
        pcodeView.disablePhoneInput(false);
        gestureEnabled = true;
        tvNewDeviceTip.setVisibility(View.VISIBLE);

        tvNewDeviceVerifyTip.setVisibility(View.VISIBLE);
        tvNewDeviceVerifyTip.setText(getResources().getString(R.string.account_safe_identify_tip));
        tvPhoneLost.setVisibility(View.VISIBLE);
        // Only this page wires the phone-lost link, which hands the click to the presenter's
        // onUnbindClick before tracking it.
        tvPhoneLost.setOnClickListener( new View.OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ((LoginPresenter)mPresenter).onUnbindClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Reports a "show" event for page type account_code.
        EventMapData data = new EventMapData();
        data.page_type = "account_code";//账号绑定
        data.page_name = "验证码校验账号";
        data.cli_res_type = "show";
        Util.showEvent(data);
    }

    /**
     * 显示手机号绑定校验页面
     */
    public void showSafeBindPage() {
        // Uses the same bind layout as showPhoneIdentify, but keeps the bind title and does not
        // show or wire the phone-lost link.
        showBindPhoneView();
        tvNewDeviceTip.setVisibility(View.VISIBLE);
        tvNewDeviceVerifyTip.setVisibility(View.VISIBLE);
        tvNewDeviceVerifyTip.setText(getResources().getString(R.string.account_safe_bind_tip));
        gestureEnabled = true;

        // Reports a "show" event for page type account_phone.
        EventMapData data = new EventMapData();
        data.page_type = "account_phone";//账号绑定
        data.page_name = "手机号校验账号";
        data.cli_res_type = "show";
        Util.showEvent(data);
    }

    public void showBindPhoneView() {
        mToolbar.setTitle(getResources().getString(R.string.account_phone_bind));
        // Fills the stub with the bind-phone layout. No pager is set up, so the pager-based
        // methods do nothing here or need a pager.
        ViewStub stub = rootView.findViewById(R.ResourceIds.account_stub);
        stub.setLayoutResource(R.layout.account_main_bindphone);
        stub.inflate();

        pcodeView = rootView.findViewById(R.ResourceIds.login_pcode);
        pcodeView.setPresenter(mPresenter);
        pcodeView.setPhoneLoginListener(loginListener);
        pcodeView.setVoiceCodeRequester(codeInputListener);
        pcodeView.setSubmitText(getResources().getString(R.string.btn_ok));

        // These tip views are assigned only here, so callers must run this method before using
        // them.
        tvNewDeviceTip = rootView.findViewById(R.ResourceIds.login_new_divice_tip);
        tvNewDeviceVerifyTip = rootView.findViewById(R.ResourceIds.login_new_divice_verify_tip);
        tvPhoneLost = rootView.findViewById(R.ResourceIds.login_phone_lost);
    }

    /**
     * 弹出隐私协议，二次确认.
     *
     * @param loginType
     * @return 是否已同意协议
     */
    private boolean ensurePrivacyAccepted(LoginType loginType) {
        // A null presenter counts as not agreed. The privacy dialog is shown and false is
        // returned, so the caller does not log in now; acceptance later resumes the login through
        // PrivacyDialogListener.
        if (mPresenter == null || !((LoginPresenter) mPresenter).isAgreementChecked()) {
            showPrivacyDialog(loginType);
            return false;
        }
        return true;
    }

    public boolean shouldShowPrivacy() {
        // True only when AppPrivacyConfig reports isVideoFreeUnlocked and no login has succeeded
        // yet; only then does the risk dialog appear before a login.
        return AppPrivacyConfig.getInstance().isVideoFreeUnlocked() && !PluginRely.isLoginSuccess();
    }

    /**
     * 隐私协议tips点击内容设置
     */
    private void setPrivacyLinks(String content, TextView tipsView) {
        SpannableStringBuilder style = new SpannableStringBuilder(content);
        // The bare phrases 隐私政策 (privacy policy) and 用户协议 (user agreement) become clickable, and
        // their 《》 forms get a colour span. indexOf takes the first occurrence of each, and
        // content must contain all four strings, since a -1 index makes setSpan throw.
        int start = content.indexOf("隐私政策");
        int state = content.indexOf("用户协议");
        int start2 = content.indexOf("《隐私政策》");
        int state2 = content.indexOf("《用户协议》");
        int textColor = Color.parseColor("#FF222222");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {//点击
                // A rapid repeat click is still tracked but opens nothing. The page opens only
                // when APP.getCurrActivity() is non-null.
                if (Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    return;
                }
                if (APP.getCurrActivity() != null)
                    PluginOpener.openUrl(APP.getCurrActivity(), URL.URL_PRIVACY_AGREEMENT, null, -1, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // linkColor is set before super.updateDrawState, which paints the text in
                // linkColor and underlines it; the underline and shadow are then removed.
                ds.linkColor = textColor;
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // Same as clickableSpan, but opens URL_USE_PROTOCOL.
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {//点击
                if (Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    return;
                }
                if (APP.getCurrActivity() != null)
                    PluginOpener.openUrl(APP.getCurrActivity(), URL.URL_USE_PROTOCOL, null, -1, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.linkColor = textColor;
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        };
        // The +4 and +6 are the lengths of the bare and bracketed phrases. For "同意《用户协议》和《隐私政策》",
        // 《隐私政策》 starts at 9 and 隐私政策 at 10, so the link covers 10–14 and the colour covers 9–15.
        style.setSpan(clickableSpan, start, start + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
        style.setSpan(colorSpan, start2, start2 + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(clickableSpan2, state, state + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(textColor);
        style.setSpan(colorSpan2, state2, state2 + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tipsView.setText(style);
        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // hides the pressed-span background.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        tipsView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * 显示隐私协议弹窗。
     */
    private void showPrivacyDialog(LoginType loginType) {
        // The dialog body is a DialogCloseBtnView with an empty title, a 不同意 (disagree) left
        // button and a 同意并登录 (agree and log in) right button; PrivacyDialogListener handles the
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        DialogCloseBtnView privacyView = new DialogCloseBtnView(APP.getAppContext());
        privacyView.setTexts("", "不同意", "同意并登录");
        TextView tipsView = privacyView.getContentView();
        setPrivacyLinks(APP.getString(R.string.login_privacy_dialog_tips_new), tipsView);
        builder.setView(privacyView);
        final AlertDialog dialog = builder.create();
        privacyView.setListener(new PrivacyDialogListener(this, dialog, loginType));
        // Back key events are consumed and outside touches do not cancel, so only the buttons
        // close this dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;//按返回键时不消失
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {// 控制弹窗显示

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the global flag on every dismiss; it is set to true just after show().
                GlobalFieldRely.isShowingGlobalDialog = false;
            }
        });
        dialog.show();
        // Width is 80% of the display width, for example 1080 px becomes 864; the attributes are
        // applied after show().
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = (int) (DeviceInfor.DisplayWidth() * 0.8f);
        dialog.getWindow().setAttributes(layoutParams);
        GlobalFieldRely.isShowingGlobalDialog = true;
        // Reports the popup together with the login type's name, skipped when there is no
        // presenter.
        if (mPresenter != null) {
            ((LoginPresenter)mPresenter).reportWindowEvent("popup_Window",((LoginPresenter)mPresenter).getLoginTypeName(loginType),"登录页隐私协议弹窗",null);
        }
    }

    /**
     * 风险提醒弹窗
     */
    public void showRiskDialog(LoginType loginType) {
        ((ActivityBase) getActivity()).setDialogEventListener(new IDefaultFooterListener() {
            // The host activity must be an ActivityBase. This listener is installed on it before
            // showBaseContentDialog runs.
            @Override
            public void onEvent(int type, Object object) {
                // Only the OK event continues, through loginSkipCheck, so the risk gate is not
                // shown twice; any other event does nothing.
                boolean isOk = (type == IDefaultFooterListener.EVENT_OK);
                if (isOk) {
                    loginSkipCheck(loginType);
                }
            }
        });
        ((ActivityBase) getActivity()).getAlertDialogController().showBaseContentDialog(getActivity(), "登录提醒", "登录后特权有丢失风险，有问题请联系客服", "取消", "登录", true, true, false);
    }

    /**
     * 重新获取验证码计时
     */
    public void resetCodeCountdown() {
        pcodeView.resetGetCodeButton(0);
    }

    /**
     * 设置号码校验页面发送验证码按钮状态
     *
     * @param valid
     * @param reset
     * @param text
     */
    public void setPcodeState(boolean valid, boolean reset, String text) {
        pcodeView.setGetCodeState(valid, reset, text);
    }

    public void showMultiLogin(LauncherForType mLauncherFor) {
        // The toolbar and divider are hidden, while the title is still set.
        mToolbar.setVisibility(View.GONE);
        rootView.findViewById(R.ResourceIds.divider).setVisibility(View.GONE);
        mToolbar.setTitle(R.string.login_title);

        ViewStub stub = rootView.findViewById(R.ResourceIds.account_stub);
        stub.setLayoutResource(R.layout.account_main_login);
        stub.inflate();
        stub.requestFocus();

        multiPlatformView = rootView.findViewById(R.ResourceIds.login_multi_platform);

        // Visibility here follows the presenter's launcher type, while the redirect below uses the
        // mLauncherFor argument. The multi-platform entries are shown only for LoginByPhone, with
        // ThirdPlatformWeixin preselected.
        if (mPresenter.getLauncherFor() == LauncherForType.LoginByPhone) {
            multiPlatformView.setVisibility(View.VISIBLE);
            //设置默认选中项
            multiPlatformView.setSelectedType(LoginType.ThirdPlatformWeixin);
            multiPlatformView.setLoginTypeListener(loginTypeListener);
        } else {
            multiPlatformView.setVisibility(View.GONE);
        }
        // pcodeView and wxView are built in code with the application context and share the
        // presenter and listeners with the rest of the fragment.
        pcodeView = new LoginViewPcode(APP.getAppContext());
        pcodeView.setPresenter(mPresenter);
        pcodeView.setPhoneLoginListener(loginListener);
        pcodeView.setVoiceCodeRequester(codeInputListener);
        pcodeView.configureTitleBar(this);

        wxView = new LoginViewDefaultWX(APP.getAppContext());
        wxView.setPresenter(mPresenter);
        wxView.setLoginListener(loginTypeListener);
        wxView.updateEnvelopeState(mPresenter.getRewardMonthAmount(), mPresenter.getRewardAmount());

        // In immersive mode wxView is offset by the status-bar height, otherwise by 0.
        if (getIsImmersive()) {
            wxView.setStatusBarTop(PluginRely.getStatusBarHeight());
        } else {
            wxView.setStatusBarTop(0);
        }


        // Page 0 (PAGE_LOGIN) is wxView and page 1 (PAGE_PHONE) is pcodeView. The listener gets
        // true, so selections reset the agreement.
        ArrayList<View> views = new ArrayList<>();
        views.add(wxView);
        views.add(pcodeView);
        contentPager = rootView.findViewById(R.ResourceIds.login_content);
        contentPager.setCanScroll(false);  //禁止滚动
        LoginPagerAdapter pagerAdapter = new LoginPagerAdapter(views);
        contentPager.setAdapter(pagerAdapter);
        contentPager.setOnPageChangeListener(new LoginPageChangeListener(true));

        //根据入口重定向当前页面
        if (mLauncherFor == LauncherForType.LoginByPhone) {
            // LoginByPhone shows page 0, and LoginByWx starts the Weixin login 50 ms later through
            // getHandler(). Any other launcher also lands on page 0, via showPcodeLogin, which
            // also hides the code keyboard.
            showLoginPage();
        } else if (mLauncherFor == LauncherForType.LoginByWx) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginWithType(LoginType.ThirdPlatformWeixin);
                }
            }, 50);
        } else {
            showPcodeLogin();  //默认
        }
        LoginStatistics.onLoginPageShow(0);
    }

    /**
     * 显示登录列表.
     */
    public void showLoginPage() {
        setPage(PAGE_LOGIN);
    }

    /**
     * 切换到手机号登录页
     */
    public void showPhoneLogin() {
        // multiPlatformView is set only in showMultiLogin, so this needs that method to have run.
        multiPlatformView.setSelectedType(LoginType.Phone);
        setPage(PAGE_PHONE);
    }

    /**
     * 设置全部界面的同意状态
     *
     * @param agreed
     */
    public void setPageEnabled(boolean agreed) {
        // Pushes one agreement state to both pages, skipping any that were not built;
        // PrivacyDialogListener calls it after the user agrees.
        if (wxView != null) {
            wxView.setAgreementChecked(agreed);
        }
        if (pcodeView != null) {
            pcodeView.setAgreementChecked(agreed);
        }
    }

    /**
     * 判断当前页是否为登录页.
     *
     * @return true-当前处于登录列表页，false-当前处于验证码列表页
     */
    public boolean isLoginPage() {
        // Answers from pageIndex, the last setPage value, not from the pager's current item.
        return pageIndex == PAGE_LOGIN;
    }

    public boolean isPhonePage() {
        return pageIndex == PAGE_PHONE;
    }
}
