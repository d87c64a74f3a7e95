/*
 * Drives a LoginFragment through login, password and phone-binding pages. onViewCreated reads the
 * launch arguments, chooses which page the view shows, and sets the launch purpose that later
 * decides what each action does. User actions (account and password, verification code,
 * third-party or one-tap phone authorization) go to a LoginStatistics model. The model answers
 * through the listener interfaces implemented here, which become progress dialogs, nested
 * LoginFragment pages, toasts or a finish broadcast. Analytics helpers send page, click, window
 * and toast events, but only while the launch purpose is one of the three login kinds.
 */
package com.torbedor.iReader.ui.presenter;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.dorvadex.account.Login.model.LoginBroadReceiver;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.EntranceJumper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.LauncherForType;
import com.torbedor.iReader.account.Login.model.LoginHelper;
import com.torbedor.iReader.account.Login.model.LoginStatistics;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.account.ShapeUtil;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.thirdAuthor.ThirdAuthorManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.LoginForgetpwdFragment;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.fragment.LoginSetpwdFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends FragmentPresenter<LoginFragment> implements LoginStatistics.LoginListener,
        ShapeUtil, LoginStatistics.ProgressListener, LoginStatistics.VerifyListener, LoginBroadReceiver.ReceiverCallback,
        ThirdAuthorManager.AuthorizeListener {

    private LauncherByType launcherByType;
    /**
     * The purpose the screen was opened for. onViewCreated sets it and defaults it to
     * LoginByPhone. It chooses the page layout, the code strings sent with verification requests,
     * what doLogin sends to the model, and whether analytics are reported.
     */
    private LauncherForType launcherFor;
    private String phoneNum;
    private LoginType initialLoginType;
    private Bundle arguments;
    private boolean agreementChecked;
    private String loginSource;
    private String sourceDetail;
    private LoginType loginType;
    /**
     * Value of the "LoginUserName" argument. For NEED_VERIFY and NEED_BIND, doLogin sends it to
     * the model in place of the password.
     */
    private String userName;
    /**
     * Login name from the latest doLogin call. It is handed to the NEED_VERIFY or NEED_BIND page
     * when the server answers 30054 or 30055, and it stays empty if doLogin has not run.
     */
    private String pendingUserName = "";
    /**
     * Set by loginWithCode and cleared when one-tap authorization starts. While it is true, a back
     * press on the phone page asks for confirmation instead of leaving.
     */
    private boolean loginRequested;
    private LoginStatistics loginModel;
    private String tag = "LoginPresenter";
    /**
     * Bound to the looper of the thread that builds the presenter. onLoginComplete posts its
     * deferred finish work here.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private LoginBroadReceiver broadcastReceiver;
    /**
     * Set to -1 when the extras bundle exists but lacks the key, and left at 0 when there is no
     * extras bundle at all.
     */
    private float newUserRedEnvelopeCoin;
    private boolean newUserRedEnvelopeCoinType;
    /**
     * Parsed from rewardText. It stays 0 when rewardText is null or not a number; in that case
     * rewardMonthAmount is not parsed either and also stays 0.
     */
    private float rewardAmount;
    private float rewardMonthAmount;
    private String rewardText;


    /**
     * Registers this presenter as all four model listeners, so every model callback lands in the
     * methods below. It then registers a receiver for the login-finish action at priority 3, the
     * same action onLoginComplete sends as an ordered broadcast. The receiver stays registered
     * until onDestroy removes it.
     */
    public LoginPresenter(LoginFragment view) {
        super(view);
        loginModel = new LoginStatistics(view.getActivity());
        loginModel.setLoginListener(this);
        loginModel.setProgressListener(this);
        loginModel.setVerifyListener(this);
        loginModel.setAccountListener(this);

        broadcastReceiver = new LoginBroadReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MSG_NOTIFIY_LOGIN_FINISH");
        intentFilter.setPriority(3);
        ActionManager.registerBroadcastReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Gives the "position" label for click and page events from the page the view shows now. The
     * login page gets one label, the phone page another, and any other page gets an empty string.
     */
    private String getLoginWay() {
        if (getView().isLoginPage()) {
            return "微信登录";
        }
        if (getView().isPhonePage()) {
            return "手机号登录";
        }
        return "";
    }

    /**
     * launcherFor must be non-null, because a switch on a null enum throws; onViewCreated always
     * sets it before calling here. The default branch also covers values with no case of their
     * own, such as CHANGE_PHONE_ORIGIN. It shows the multi-login page on the phone tab and enables
     * it only when the agreement is already checked, so agreementChecked must be read first.
     */
    private void updateViewForLauncher() {
        switch (launcherFor) {
            case BIND_PHONE:
                getView().showBindPhoneView();
                getView().fillPhoneNumber();
                break;
            case NEED_VERIFY:
                getView().showPhoneIdentify(phoneNum);
                break;
            case NEED_BIND:
                getView().showSafeBindPage();
                break;
            case CHANGE_PHONE_NEW:
                getView().showBindPhoneView();
                break;
            case CHANGE_PWD:
                getView().showChangePwdView(phoneNum);
                getView().fillPhoneNumber();
                break;
            case LOGIN:
            case LoginByWx:
            case LoginByPhone:
            default:
                getView().showMultiLogin(LauncherForType.LoginByPhone);
                getView().fillPhoneNumber();
                getView().setPageEnabled(isAgreementChecked());
                break;
        }
    }

    /**
     * The "data" argument is a JSON string. The flag is false when the string is missing, empty,
     * unparsable or lacks the key. It is always written to the model, so an earlier true value is
     * overwritten.
     */
    private void applyBindPhoneFlag(Bundle arguments) {
        if (loginModel == null || arguments == null) {
            return;
        }
        String payloadJson = arguments.getString("data");
        boolean loginFromBindPhone = false;
        if (!StringUtil.isEmpty(payloadJson)) {
            try {
                JSONObject payload = new JSONObject(payloadJson);
                loginFromBindPhone = payload.optBoolean("loginFromBindPhone", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        loginModel.setLoginFromBindPhone(loginFromBindPhone);
    }

    /**
     * Gate for every analytics report and for the page handling in onPause and onResume. The null
     * check keeps it false before onViewCreated has run.
     */
    private boolean isLoginFlow() {
        return launcherFor != null && (launcherFor == LauncherForType.LOGIN || launcherFor == LauncherForType.LoginByWx || launcherFor == LauncherForType.LoginByPhone);
    }

    /**
     * 登录结果-toast 上报
     *
     * @param toastText 吐司文案
     * @param isSuccess 是否登录成功
     */
    private void reportLoginToast(String toastText, boolean isSuccess) {
        // Skips reporting for non-login purposes such as bind or change-password flows.
        if (!isLoginFlow()) {
            return;
        }
        // org.json drops a key whose value is null. So on success err_msg is omitted, and content
        // is omitted when loginType has no label. Reporting errors are swallowed so they never
        // interrupt the login path.
        try {
            JSONObject extrasObj = new JSONObject();
            extrasObj.put("source_detail", sourceDetail);
            extrasObj.put("block", "toast");
            extrasObj.put("content", getLoginTypeName(loginType));
            extrasObj.put("result", isSuccess ? "success" : "fail");
            extrasObj.put("err_msg", toastText);
            AdEventReporter.reportEvent("popup_Toast", extrasObj);

            if (PluginRely.isDebuggable()) {
                LOG.D("login_event", "登录结果:  " + extrasObj.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 解析手机号，解析失败赋值“”
     *
     * @param json 后端返回外部json
     */
    private String parsePhone(String json) {
        // The phone is read from a "body" object, so {"body":{"phone":"x"}} yields "x". A missing
        // body, a missing phone or a parse failure yields an empty string, which callers treat as
        // no phone.
        String phoneNum = "";
        if (TextUtils.isEmpty(json)) {
            return phoneNum;
        }
        try {
            JSONObject object = new JSONObject(json);
            JSONObject dataObj = object.optJSONObject("body");
            if (dataObj != null) {
                phoneNum = dataObj.optString("phone", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return phoneNum;
    }

    /**
     * Cancelling the host activity's progress dialog also cancels the model's pending login
     * request. This assumes the host activity is an ActivityBase.
     */
    private void setupDialogListener() {
        if (isViewAttached()) {
            ((ActivityBase) getView().getActivity()).setDialogListener(new APP.DialogCancelListener() {
                @Override
                public void onCancel(Object object) {
                    LoginPresenter.this.loginModel.cancelLogin();
                }

            }, null);
        }
    }


    /**
     * Sets up the shared ThirdAuthorManager before starting: agreement state, launch arguments,
     * and this presenter as listener, so the result comes back to onAuthorizeResult. Clearing
     * loginRequested means a back press during authorization does not raise the
     * unfinished-verification dialog.
     */
    private void startThirdAuthor() {
        if (isViewAttached()) {
            loginRequested = false;
            ThirdAuthorManager.getInstance().setAgreementChecked(isAgreementChecked());
            ThirdAuthorManager.getInstance().setArguments(arguments);
            ThirdAuthorManager.getInstance().setAuthorizeListener(this);
            ThirdAuthorManager.getInstance().startAuthorize(APP.getAppContext());
        }
    }

    @Override
    public void hideProgress() {
        if (isViewAttached()) {
            getView().hideProgressDialog();
        }
    }

    @Override
    public void showProgressBar() {
        if (isViewAttached()) {
            getView().showProgressDialog(APP.getString(R.string.progressing));
        }
    }

    @Override
    public void showLoadingMessage(String msg) {
        if (isViewAttached()) {
            getView().showProgressDialog(msg);
        }
    }

    public void showLoginContent() {
        mView.showPhoneLogin();
    }

    /**
     * The second value is not passed on; the view resets its own countdown display.
     */
    @Override
    public void onCountdownChanged(int second) {
        if (isViewAttached()) {
            getView().resetCodeCountdown();
        }
    }

    @Override
    public void onAuthorizeResult(boolean isSuccess, int errCode, String errMsg) {
        if (isViewAttached()) {
            getView().hideProgressDialog();
        }

        // A successful authorization takes the same completion path as a model login. A failure
        // shows a generic toast and reports the SDK's error message.
        if (isSuccess) {
            onLoginComplete(isSuccess);
        } else {
            APP.showToast(R.string.authorize_failure);
            reportLoginToast(errMsg, false);
        }
    }

    @Override
    public void onPhoneCodeReceived(String phoneCode) {
        getView().showPhoneCode(phoneCode);
    }

    @Override
    public void onCodeRequested() {
        if (isViewAttached()) {
            reportClickButton("获取验证码");
        }
    }

    @Override
    public void onSetPwdRequested(boolean hasPwd) {
        // Opens the set-password page only when hasPwd is true; false does nothing.
        if (hasPwd && isViewAttached()) {
            LoginSetpwdFragment fragment = LoginSetpwdFragment.newInstance(loginModel.getUserName(), false);
            getView().getCoverFragmentManager().startFragment(fragment);
        }
    }

    @Override
    public void onFinish(boolean autoBack) {
        if (isViewAttached()) {
            getView().getCoverFragmentManager().finishFragment((BaseFragment) getView());
        }
    }

    @Override
    public void onFinishWithAnimation(boolean finished) {
        if (isViewAttached()) {
            getView().getCoverFragmentManager().finishFragmentWithAnimation((BaseFragment) getView());
        }
    }

    @Override
    public void onPcodeState(boolean visible, boolean enabled, String text) {
        if (isViewAttached()) {
            getView().setPcodeState(visible, enabled, text);
        }
    }

    @Override
    public void onLoginComplete(boolean isSuccess) {
        if (!isViewAttached()) {
            return;
        }
        // Saves the last login type only for the three login purposes and a known type.
        // onViewCreated reads it back through getLastLoginType to preselect the type next time.
        if (isSuccess && (launcherFor == LauncherForType.LOGIN || launcherFor == LauncherForType.LoginByWx || launcherFor == LauncherForType.LoginByPhone) && loginType != null) {
            LoginHelper.saveLastLoginType(loginType.getValue());
        }

        reportLoginToast(null, isSuccess);

        // Posting defers handleLoginResult to a later turn of the handler's looper. Its return
        // value becomes the delay in milliseconds before the finish broadcast, and a zero delay
        // sets needFinishAnimation to true. Each stage checks the view again, because it may
        // detach between steps.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final int delay = AccountHelper.handleLoginResult(isSuccess);
                if (!isViewAttached()) {
                    return;
                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        Intent intent = new Intent("MSG_NOTIFIY_LOGIN_FINISH");
                        intent.putExtra("loginSuccess", isSuccess);
                        intent.putExtra("needFinishAnimation", delay == 0);
                        ActionManager.sendOrderedBroadcast(intent);

                    }
                }, delay);
            }
        });
        // Runs at once, before the posted work. The code 2 matches the action type set for
        // password changes in verifyPhone, loginWithCode and doLogin.
        if (isSuccess && launcherFor == LauncherForType.CHANGE_PWD) { //修改密码成功
            LoginStatistics.reportActionSuccess(2);
        }
    }

    @Override
    public void onLoginSuccess(LoginType loginType, boolean agreementChecked) {
        // Keeps the agreement state the model reports and returns to the phone login page instead
        // of closing the screen.
        setAgreementChecked(agreementChecked);
        if (getView() != null) {
            hideProgress();
            getView().showPhoneLogin();
        }
    }

    @Override
    public void onLoginCancelled(LoginType loginType) {
        // Cancellation and onLoginError both close the whole host activity after hiding the
        // progress dialog.
        if (getView() != null && getView().getActivity() != null) {
            hideProgress();
            getView().getActivity().finish();
        }
    }

    @Override
    public void onLoginError(LoginType loginType, boolean agreementChecked) {
        if (getView() != null && getView().getActivity() != null) {
            hideProgress();
            getView().getActivity().finish();
        }
    }

    @Override
    public void onRequestError(int code, String msg, String data) {
        // Codes 30054 and 30055 open a new LoginFragment over this one with purpose NEED_VERIFY or
        // NEED_BIND and the pending login name. That fragment's presenter reads these in
        // onViewCreated and shows the verify or bind page. The phone is added only when parsePhone
        // finds one. Other codes toast msg when it is non-empty, and every code reports a failed
        // toast event.
        Bundle bundle = new Bundle();
        switch (code) {
            case 30054: {  // 需要验证手机
                bundle.putSerializable("LauncherFor", LauncherForType.NEED_VERIFY);
                bundle.putString("LoginUserName", pendingUserName);
                String phone = parsePhone(data);
                if (!TextUtils.isEmpty(phone)) {
                    bundle.putString("LoginPhoneNum", phone);
                }
                LoginFragment loginFragment = LoginFragment.newInstance(bundle);
                getView().getCoverFragmentManager().startFragment(loginFragment);
                break;
            }
            case 30055: {  // 需要绑定手机
                bundle.putSerializable("LauncherFor", LauncherForType.NEED_BIND);
                bundle.putString("LoginUserName", pendingUserName);
                LoginFragment loginFragment = LoginFragment.newInstance(bundle);
                getView().getCoverFragmentManager().startFragment(loginFragment);
                break;
            }
            default: {
                if (!TextUtils.isEmpty(msg)) {
                    APP.showToast(msg);
                }
                break;
            }
        }
        reportLoginToast(msg, false);
    }

    @Override
    public void onUnbindCancel() {
        if (isViewAttached()) {
            reportLoginToast("取消绑定", false);
        }
    }

    /**
     * 处理返回键，返回 true 表示已拦截
     */
    public boolean interceptBackPress() {
        // Three outcomes. After a code request on the phone page, a confirmation dialog is shown
        // and the press is consumed. Without a request, the phone page falls back to the login
        // page unless the screen was opened for phone login. Every other case, including a request
        // made while another page shows, tells AccountHelper the login failed and lets the back
        // press continue.
        if (loginRequested && isViewAttached() && getView().getActivity() instanceof ActivityBase) {
            if (mView.isPhonePage()) {
                ((ActivityBase) getView().getActivity()).setDialogEventListener(new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int eventType, Object data) {
                        boolean quit = eventType == IDefaultFooterListener.EVENT_CANCEL;
                        if (eventType == IDefaultFooterListener.EVENT_OK) {
                            reportWindowEvent("click_Window", "手机号登录", "未完成验证提醒弹窗", "继续登录");
                        } else if (eventType == IDefaultFooterListener.EVENT_CANCEL) {
                            reportWindowEvent("click_Window", "手机号登录", "未完成验证提醒弹窗", "暂不登录");
                        }
                        if (quit && isViewAttached()) {
                            if (launcherFor == LauncherForType.LoginByPhone) {
                                getView().finish();
                            } else {
                                mView.showLoginPage();
                            }
                        }
                    }
                });
                ((ActivityBase) getView().getActivity()).getAlertDialogController()
                        .showBaseContentDialog(getView().getActivity(), "", "未完成验证，确定退出登录页?",
                                "暂不登录", "继续登录", true, true, false);
                reportWindowEvent("popup_Window", "手机号登录", "未完成验证提醒弹窗", null);
                return true;
            }
        } else if (mView.isPhonePage() && launcherFor != LauncherForType.LoginByPhone) {
            mView.showLoginPage();
            return true;
        }
        AccountHelper.handleLoginResult(false);
        return false;
    }

    /**
     * Hands the press to the activity's own back handling, then reports the click.
     */
    public void onBackClick() {
        getView().getActivity().onBackPressed();
        reportClickButton("返回");
    }

    public void loginByAccount(String account, String password) {
        loginModel.loginByAccount(account, password);
    }

    public void showForgetPwd() {
        if (getView() != null) {
            LoginForgetpwdFragment coverFragment = new LoginForgetpwdFragment();
            getView().getCoverFragmentManager().startFragmentForResult(coverFragment, 1);
        }
    }

    /**
     * 修改密码：原密码和新密码
     */
    public void verifyPhone(String oldPwd, String newPwd) {
        // Action type 2 is set before changePassword, the same code used for the password flow
        // elsewhere in this presenter.
        loginModel.setActionType(2);
        loginModel.changePassword(oldPwd, newPwd);
    }

    /**
     * Marks a request in flight for interceptBackPress. The type string sent with the request
     * depends on launcherFor: "2" for CHANGE_PHONE_ORIGIN, "3" for CHANGE_PHONE_NEW, and "1" for
     * CHANGE_PWD, which also sets action type 2. BIND_PHONE sends "4" only when already logged in.
     * Example: BIND_PHONE while logged out keeps "1", like the default case.
     */
    public void loginWithCode(String phone, int code) {
        loginRequested = true;
        String loginType = "1";
        if (launcherFor != null) {
            switch (launcherFor) {
                case CHANGE_PHONE_ORIGIN:
                    loginType = "2";
                    break;
                case CHANGE_PHONE_NEW:
                    loginType = "3";
                    break;
                case CHANGE_PWD:
                    loginType = "1";
                    loginModel.setActionType(2);
                    break;
                case BIND_PHONE:
                    if (PluginRely.isLoginSuccess()) {
                        loginType = "4";
                    }
                    break;
                default:
                    break;
            }
        }
        loginModel.requestVerifyCode(phone, code, loginType);
    }

    /**
     * The field loginType keeps the caller's type for toast reports and saving the last login
     * type. The local parameter may be swapped for the purpose-specific type sent to the model.
     * Example: under CHANGE_PWD the model gets LoginType.ChangePwd with action type 2, while the
     * field still holds the caller's type. The login name is kept for a later 30054 or 30055
     * answer.
     */
    public void doLogin(LoginType loginType, String loginName, String userName, String pwd) {
        this.loginType = loginType;
        this.pendingUserName = loginName;
        if (launcherFor != null) {
            switch (launcherFor) {
                case BIND_PHONE:
                    loginModel.setActionType(4);
                    loginType = LoginType.BundPhone;
                    break;
                case CHANGE_PHONE_NEW:
                    loginModel.setActionType(4);
                    loginType = LoginType.ChangePhoneNew;
                    break;
                case CHANGE_PWD:
                    loginModel.setActionType(2);
                    loginType = LoginType.ChangePwd;
                    break;
                case NEED_VERIFY:
                    loginType = LoginType.NeedVerify;
                    // For account verification and binding, the stored userName argument goes in
                    // the password slot of the model call.
                    pwd = this.userName;
                    EventMapData data = new EventMapData();
                    data.page_type = "account_code";
                    data.page_name = "验证码校验账号";
                    data.cli_res_type = "confirm";
                    Util.clickEvent(data);
                    break;
                case NEED_BIND:
                    loginType = LoginType.NeedBindPhone;
                    pwd = this.userName;
                    loginModel.setActionType(4);
                    EventMapData eventMapData = new EventMapData();
                    eventMapData.page_type = "account_phone";
                    eventMapData.page_name = "手机号校验账号";
                    eventMapData.cli_res_type = "confirm";
                    Util.clickEvent(eventMapData);
                    break;
                default:
                    break;
            }
        }
        loginModel.login(loginType, loginName, userName, pwd, loginSource);
    }

    public void thirdPartyLogin(LoginType type) {
        // The four third-party types map to platform strings for the model. PlatformPhone uses
        // one-tap authorization, falling back to the code-based phone page when the mobile network
        // is unavailable. Types not listed only update the field below.
        switch (type) {
            case ThirdPlatformWeibo:
                loginModel.loginByThirdPlatform("weibo", loginSource, sourceDetail);
                break;
            case ThirdPlatformWeixin:
                loginModel.loginByThirdPlatform("weixin", loginSource, sourceDetail);
                break;
            case ThirdPlatformQQ:
                loginModel.loginByThirdPlatform("qq", loginSource, sourceDetail);
                break;
            case TikTok:
                loginModel.loginByThirdPlatform("tiktok", loginSource, sourceDetail);
                break;
            case PlatformPhone:
                if (NetworkUtil.isMobileNetworkUnavailable()) {
                    getView().showPhoneLogin();
                } else {
                    showLoadingMessage("登录授权中,请稍候");
                    startThirdAuthor();
                }
                break;
            default:
                break;
        }

        // Recorded after dispatch for every type, so toast reports label the attempt that was just
        // started.
        this.loginType = type;
    }

    public void showAgreementDialog(IDefaultFooterListener listener) {
        if (!isViewAttached()) {
            return;
        }

        // Only the text of the built view reaches the dialog. Its button labels come from
        // R.array.alert_login_agreement, and their events go to the caller's listener.
        TextView contentTxt = (TextView) View.inflate(getView().getActivity(), R.layout.dialog_agreement_privacy_policy, null);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = Util.dipToPixel2(24);
        params.rightMargin = Util.dipToPixel2(24);
        params.topMargin = Util.dipToPixel2(24);
        contentTxt.setLayoutParams(params);
        contentTxt.setText("根据相关政策要求，需要阅读并同意“用户协议和隐私政策”后才能进行登录操作。");

        AlertDialogController controller = new AlertDialogController();
        controller.showDialog(getView().getActivity(), contentTxt.getText().toString(), "", R.array.alert_login_agreement, true, false);
        controller.setListenerResult(listener);
    }

    public void backToPrevious() {
        mView.showLoginPage();
    }

    public void openPrivacyAgreement() {
        EntranceJumper.jump(URL.URL_PRIVACY_AGREEMENT, null);
    }

    public void openUseProtocol() {
        EntranceJumper.jump(URL.URL_USE_PROTOCOL, null);
    }

    public void onUnbindClick() {
        EntranceJumper.jump(URL.URL_UNBIND_PAGE, null);
        EventMapData data = new EventMapData();
        data.page_type = "account_code";
        data.page_name = "验证码校验账号";
        data.cli_res_type = "change";
        Util.clickEvent(data);
    }

    public boolean isAgreementChecked() {
        return agreementChecked;
    }

    public void setAgreementChecked(boolean agreementChecked) {
        this.agreementChecked = agreementChecked;
    }


    /**
     * A null button is left out of the JSON, as the popup report in interceptBackPress relies on.
     * Reporting errors are swallowed.
     */
    public void reportWindowEvent(String evtId, String position, String content, String button) {
        if (!isLoginFlow()) {
            return;
        }
        try {
            JSONObject extrasObj = new JSONObject();
            extrasObj.put("source_detail", sourceDetail);   //原始触发页面
            extrasObj.put("block", "window");
            extrasObj.put("position", position);
            extrasObj.put("content", content);
            extrasObj.put("button", button);
            AdEventReporter.reportEvent(evtId, extrasObj);

            if (PluginRely.isDebuggable()) {
                LOG.D("login_event", "弹窗: " + evtId + "---:" + extrasObj.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Types without a label give a null button, which is then left out of the click report.
     */
    public void reportClickLoginType(LoginType loginType) {
        String loginTypeName = getLoginTypeName(loginType);
        reportClickButton(loginTypeName);
    }

    /**
     * 点击布点
     */
    public void reportClickButton(String clickBtn) {
        if (!isLoginFlow()) {
            return;
        }
        try {
            JSONObject extrasObj = new JSONObject();
            extrasObj.put("block", "Item");
            extrasObj.put("position", getLoginWay());
            extrasObj.put("button", clickBtn);
            extrasObj.put("source_detail", sourceDetail);
            AdEventReporter.reportEvent("click_Item", extrasObj);

            if (PluginRely.isDebuggable()) {
                LOG.D("login_event", "点击布点: " + extrasObj.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 点击是否同意隐私协议布点
     *
     * @param isClick  是否点击同意隐私协议复选框
     */
    public void reportClickItemResult(String clickBtn, boolean isClick) {
        if (!isLoginFlow()) {
            return;
        }
        try {
            JSONObject extrasObj = new JSONObject();
            extrasObj.put("block", "Item");
            extrasObj.put("position", getLoginWay());
            extrasObj.put("button", clickBtn);
            // Sent as 1 when the agreement checkbox was clicked and 0 when it was not.
            extrasObj.put("content_number", isClick ? 1 : 0);
            extrasObj.put("source_detail", sourceDetail);
            AdEventReporter.reportEvent("click_Item", extrasObj);

            if (PluginRely.isDebuggable()) {
                LOG.D("login_event", "点击是否同意隐私协议布点: " + extrasObj.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 曝光布点
     */
    public void enterPageEvent() {
        if (!isLoginFlow()) {
            return;
        }
        try {
            JSONObject extrasObj = new JSONObject();
            extrasObj.put("block", "page");
            extrasObj.put("position", "访问登录页");
            extrasObj.put("content", getLoginWay());
            extrasObj.put("source_detail", sourceDetail);
            AdEventReporter.reportEvent("enter_Page", extrasObj);

            if (PluginRely.isDebuggable()) {
                LOG.D("login_event", "登录页曝光布点: " + extrasObj.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取登录类型文案
     */
    public String getLoginTypeName(LoginType type) {
        // Phone and PlatformPhone share one label. Every type not listed, and a null type, gives
        // null.
        if (type == null) {
            return null;
        }
        String loginTypeName;
        switch (type) {
            case Phone:
            case PlatformPhone:
                loginTypeName = "手机号登录";
                break;
            case ThirdPlatformWeixin:
                loginTypeName = "微信登录";
                break;
            case ThirdPlatformQQ:
                loginTypeName = "QQ登录";
                break;
            case TikTok:
                loginTypeName = "抖音登录";
                break;
            default:
                loginTypeName = null;
        }
        return loginTypeName;
    }

    public float getNewUserRedEnvelopeCoin() {
        return newUserRedEnvelopeCoin;
    }

    /**
     * Returns null before onViewCreated has run.
     */
    public LauncherForType getLauncherFor() {
        return launcherFor;
    }

    public float getRewardAmount() {
        return rewardAmount;
    }

    public float getRewardMonthAmount() {
        return rewardMonthAmount;
    }

    public String getRewardText() {
        return rewardText;
    }

    public boolean isRedEnvelopeCoinType() {
        return newUserRedEnvelopeCoinType;
    }

    @Override
    public void onDestroy() {
        // The dialog is hidden before super.onDestroy, while the view may still be attached. The
        // receiver from the constructor is removed afterwards.
        hideProgress();
        super.onDestroy();
        ActionManager.unregisterBroadcastReceiver(broadcastReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only login purposes refresh the current page on pause.
        if (isLoginFlow()) {
            getView().refreshCurrentPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLoginFlow()) {
            // Below API 29, or from 32 up, the current page is always paused on resume.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Build.VERSION.SDK_INT >= 32) {
                getView().pauseCurrentPage();
            } else if (APP.isTopActivity(getView().getActivity())) {
                // API 29-31 仅在登录页位于前台时处理
                getView().pauseCurrentPage();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The last saved login type is the starting type. The LauncherBy and LauncherFor defaults
        // hold when there are no arguments or the keys are missing.
        initialLoginType = LoginHelper.getLastLoginType();
        loginType = initialLoginType;
        launcherByType = LauncherByType.Unknow;
        launcherFor = LauncherForType.LoginByPhone;
        arguments = getView().getArguments();
        if (arguments != null) {
            Serializable by = arguments.getSerializable("LauncherBy");
            Serializable forWhat = arguments.getSerializable("LauncherFor");
            launcherByType = by != null ? (LauncherByType) by : LauncherByType.Unknow;
            launcherFor = forWhat != null ? (LauncherForType) forWhat : LauncherForType.LoginByPhone;
            phoneNum = arguments.getString("LoginPhoneNum");
            userName = arguments.getString("LoginUserName");
            Bundle paramBdl = arguments.getBundle("launcherExtraParam");
            if (paramBdl != null) {
                loginSource = paramBdl.getString("loginFromSource");
                sourceDetail = paramBdl.getString("loginTriggerPosition");
                // The two parses share one try, so a bad login_reward also skips
                // login_reward_month. rewardText keeps the raw string even when parsing fails.
                newUserRedEnvelopeCoin = paramBdl.getFloat("newUser_red_envelope_coin", -1);
                newUserRedEnvelopeCoinType = paramBdl.getBoolean("newUser_red_envelope_coin_type", false);
                try {
                    rewardText = paramBdl.getString("login_reward");
                    rewardAmount = Float.parseFloat(rewardText);
                    rewardMonthAmount = Float.parseFloat(paramBdl.getString("login_reward_month"));
                } catch (Throwable e) {
                    LOG.e(e);
                }
            }
            applyBindPhoneFlag(arguments);
            // A missing key reads as false. This must run before updateViewForLauncher, whose
            // default branch enables the page from this value.
            agreementChecked = arguments.getBoolean("isCheckedAgreement");
        }
        updateViewForLauncher();

        setupDialogListener();
        // Stores the current time under "login_remind_time" each time the view is created.
        SPHelper.getInstance().setLong("login_remind_time", System.currentTimeMillis());

        HashMap<String, String> map = new HashMap<>();
        // The origin reported is the LauncherBy ordinal, which is Unknow's ordinal when the
        // argument was absent.
        map.put("origin", String.valueOf(launcherByType.ordinal()));
        BEvent.event("launchLogin", map);
    }
}
