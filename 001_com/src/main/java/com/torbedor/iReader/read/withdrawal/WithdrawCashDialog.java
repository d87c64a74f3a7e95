/*
 * Shows a cash withdrawal dialog and runs the flow from a button press to the result.
 * WithdrawCashLayout renders one of three states held in resultState and reports presses through
 * onSelect. A bound account goes straight to requestWithdraw. An unbound one first runs authorize
 * (Alipay fetches auth info first in requestAliAuthor), then bindAuthor, whose BindResultListener
 * records the binding and posts BindRetryTask to retry requestWithdraw. Dismissal clears activity
 * and cashLayout, which turns later refreshView calls into no-ops, and it releases
 * GlobalFieldRely.isShowingGlobalDialog unless a gift dialog took over.
 */
package com.torbedor.iReader.read.withdrawal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.account.AuthorLoginTask;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.util.AuthorBindHelper;
import com.torbedor.iReader.task.gold.GoldUtil;
import com.torbedor.iReader.task.gold.task.GiftWinConfig;
import com.torbedor.iReader.task.gold.task.GoldHelper;
import com.torbedor.iReader.thirdAuthor.AuthorAuthCallback;
import com.torbedor.iReader.thirdAuthor.AuthorAuthInfo;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.net.URLEncoder;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawCashDialog extends Dialog implements View.OnClickListener, WithdrawCallback {

    private static final String     TAG           = "WithDrawCashDialog";

    /**
     * Mode codes shared with WithdrawCashLayout, which stores them as button tags and passes them
     * back through onSelect; 1 and 2 pick the payout account, and 3 only closes the dialog.
     */
    static final int        MODEL_WECHAT  = 1;
    static final int        MODEL_ALIPAY  = 2;
    static final int        MODEL_CONFIRM = 3;

    private ImageView           closeButton;
    private WithdrawCashLayout  cashLayout;

    private Activity            activity;

    /**
     * Package-visible so BindResultListener can record a new binding; null puts the dialog in the
     * "nothing" state.
     */
    WithdrawInfo             accountInfo;

    /**
     * One of "normal" (choose an account), "nothing" (no reward) or "completed" (show the server's
     * desc); refreshView switches on it and buildSensorsParams reads it.
     */
    private String              resultState  = "normal";
    private View                dialogView;
    /**
     * showGift allows the gift dialog after a successful withdrawal, giftShown records that it was
     * opened so the dismiss listener leaves the global-dialog flag set, and giftSource is passed
     * on to that dialog.
     */
    private int                 giftSource;
    private boolean             showGift;
    private boolean             giftShown;

    /**
     * Page context for every analytics event; set through setPageInfo and null until then.
     */
    private String              pageName;
    private String              positionName;

    public WithdrawCashDialog(@NonNull Activity context, WithdrawInfo accountInfo, boolean showGift, int giftSource) {
        super(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        activity = context;
        this.accountInfo = accountInfo;
        this.giftSource = giftSource;
        this.showGift = showGift;
        // With no account info the dialog can only show the no-prize message and a confirm button.
        if (accountInfo == null) {
            resultState = "nothing";
        }
        initView(context);
    }

    private void initView(Activity context) {
        // The view tree is inflated here rather than in onCreate so refreshView can fill the
        // layout before the dialog is first shown; onCreate only attaches it.
        dialogView = View.inflate(context, R.layout.withdraw_dialog_layout, null);
        closeButton = (ImageView) dialogView.findViewById(R.ResourceIds.Id_withdraw_close_btn);
        cashLayout = (WithdrawCashLayout) dialogView.findViewById(R.ResourceIds.Id_withdraw_content_layout);

        setCanceledOnTouchOutside(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (PluginRely.isReadingPage() && activity != null) {
                    SystemBarUtil.closeNavigationBar(activity);
                }
                // Dropping these references makes a refreshView triggered by a late HTTP response
                // return early instead of touching a dismissed layout.
                activity = null;
                cashLayout = null;

                // When the gift dialog replaced this one, the flag set in show() is left true.
                if (!giftShown) {
                    GlobalFieldRely.isShowingGlobalDialog = false;
                }
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Swallow the back key so the dialog is only closed through its buttons
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        closeButton.setOnClickListener(this);
        cashLayout.setCallback(this);

        refreshView();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // A rapid repeat tap is still reported to analytics but does nothing else.
        if (Util.inQuickClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (view == closeButton) {
            trackClick("关闭");
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the close button gets the night-mode image treatment here.
        if (PluginRely.getEnableNight()) {
            Util.setNightModeImageResource(closeButton);
        }
        setContentView(dialogView);
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() and cleared again by the dismiss listener. The popup event is
        // tracked on every show, so setPageInfo must be called first for it to carry page and
        // position.
        GlobalFieldRely.isShowingGlobalDialog = true;
        trackPopup();
    }

    @Override
    public void onSelect(int type) {
        if (Util.inQuickClick()) {
            return;
        }
        // Confirm is handled before the account and network checks, so it closes the dialog even
        // in the no-prize state where accountInfo is null.
        if (type == MODEL_CONFIRM) {
            trackClick("确定");
            dismiss();
            return;
        }
        if (accountInfo == null) {
            return;
        }
        // The network check runs before any tracking or request, so an offline press shows a toast
        // and logs nothing.
        if (NetworkUtil.isNetworkError()) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        if (type == MODEL_WECHAT) {
            trackClick("微信提现");
            // An unbound WeChat account goes through authorize with no auth info; after binding,
            // BindRetryTask calls requestWithdraw with this same type.
            if (accountInfo.isWeixinBound()) {
                requestWithdraw(type);
            } else {
                authorize("weixin", null);
            }
        } else if (type == MODEL_ALIPAY) {
            trackClick("支付宝提现");
            // Alipay needs server-issued auth info first, so an unbound account starts with
            // requestAliAuthor.
            if (accountInfo.isAlipayBound()) {
                requestWithdraw(type);
            } else {
                requestAliAuthor();
            }
        }
    }

    /**
     * Package-visible because BindRetryTask calls it after a binding succeeds. Every HTTP event
     * hides the progress dialog. Only event 0 (network-error toast) and event 5 (the response text
     * as a String) are handled further.
     */
    final void requestWithdraw(int type) {
        APP.showProgressDialog("");
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel absHttpChannel, int event, Object object) {
                APP.hideProgressDialog();
                if (event == 0) {
                    APP.showToast(APP.getString(R.string.net_error_tips));
                } else if (event == 5) {
                    try {
                        JSONObject jobj = new JSONObject(((String) object));
                        int ret = jobj.optInt("code");
                        JSONObject jsonObject = jobj.optJSONObject("body");
                        // Only a missing or empty body counts as an error here; a non-zero code
                        // with a body still goes on to show the server's desc1 as the result.
                        if (jsonObject == null || jsonObject.length() <= 0) {
                            showError(jobj);
                            return;
                        }
                        if (accountInfo != null) {
                            accountInfo.desc = jsonObject.optString("desc1");
                        }
                        String orderNo = jsonObject.optString("orderNo");
                        // Success needs both code 0 and a non-empty orderNo; for example, code 0
                        // with orderNo "" is tracked as a failure yet still moves the dialog to
                        // "completed".
                        boolean success = ret == 0 && !TextUtils.isEmpty(orderNo);
                        if (success) {
                            PluginRely.sendLocalBroadcast("dj.action.redenvelopes.withdraw");
                        }
                        resultState = "completed";
                        trackResult(success, accountInfo.desc);
                        // View work is posted through the application rather than done inside the
                        // HTTP callback.
                        IreaderApplication.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (success && showGift) {
                                    GiftWinConfig winConfig = GoldHelper.giftWinConfig;
                                    // The gift dialog replaces this one only when showGift is set,
                                    // the withdrawal succeeded and the global gift config has type
                                    // 1; otherwise the result text is shown.
                                    if (winConfig != null && winConfig.getType() == 1) {
                                        Activity activity = PluginRely.getCurrActivity();
                                        // Without a live activity to host the gift dialog, the
                                        // dialog falls back to the result view.
                                        if (activity == null || activity.isFinishing()) {
                                            refreshView();
                                            return;
                                        }
                                        // giftShown is set before dismiss() so the dismiss
                                        // listener keeps the global-dialog flag true.
                                        giftShown = true;
                                        WithdrawGiftDialog dialog = new WithdrawGiftDialog(PluginRely.getCurrActivity(), accountInfo.giftInfo, giftSource);
                                        dialog.show();
                                        dismiss();
                                        return;
                                    }
                                }
                                refreshView();
                            }
                        });
                    } catch (Exception e) {
                        APP.showToast(APP.getString(R.string.net_error_tips));
                    }
                }
            }
        });

        StringBuilder url = new StringBuilder(URL.appendURLParam(buildRequestUrl(type)));
        httpChannel.getUrlString(url.toString());
    }

    /**
     * Returns early once the dialog is dismissed, because cashLayout is then null. The "completed"
     * and "normal" states are only reached with accountInfo set, since a null account always
     * yields "nothing".
     */
    private void refreshView() {
        if (cashLayout == null) {
            return;
        }
        switch (resultState) {
            case "nothing":
                cashLayout.showNoPrize();
                break;
            case "completed":
                cashLayout.showContent(accountInfo.desc);
                break;
            case "normal":
            default:
                // hasWeixinModel decides the WeChat button and needBind decides the Alipay button
                // in the layout.
                cashLayout.showWithdrawState(accountInfo.title, accountInfo.hasWeixinModel, accountInfo.needBind);
                break;
        }
    }

    /**
     * baseUrl must already carry a query string, because every parameter is appended with '&'. The
     * nick is URL-encoded, and the user id is appended without encoding.
     */
    private String buildRequestUrl(int type) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(accountInfo.baseUrl);
        // For Alipay the result is baseUrl followed by "&type=alipay&userId=<id>&nick=<encoded
        // nick>&source=client_express", plus smboxid when present. Any other type gets only the
        // source and smboxid parameters.
        if (type == MODEL_WECHAT) {
            urlBuilder.append("&type=").append("weixin");
            urlBuilder.append("&userId=").append(accountInfo.weixinUserId);
            urlBuilder.append("&nick=").append(Util.urlEncode(accountInfo.weixinNick));
        } else if (type == MODEL_ALIPAY) {
            urlBuilder.append("&type=").append("alipay");
            urlBuilder.append("&userId=").append(accountInfo.alipayUserId);
            urlBuilder.append("&nick=").append(Util.urlEncode(accountInfo.alipayNick));
        }
        urlBuilder.append("&source=client_express");
        String smboxId = com.torbedor.app.did.provider.ShumeiIdProvider.INSTANCE.peekCachedId();
        // An empty or missing id leaves the smboxid parameter out.
        if (!TextUtils.isEmpty(smboxId)) {
            urlBuilder.append("&smboxid=").append(URLEncoder.encode(smboxId));
        }
        return urlBuilder.toString();
    }

    /**
     * Shows the server's msg, or the generic network-error text when msg is empty or absent.
     */
    void showError(JSONObject jsonObject) {
        String msg = jsonObject.optString("msg");
        APP.showToast(TextUtils.isEmpty(msg) ? APP.getString(R.string.net_error_tips) : msg);
    }

    /**
     * Sends the platform's auth parameters, which already start with '&', to the bind endpoint.
     * BindResultListener keeps the type so the withdrawal can be retried once the binding is
     * stored.
     */
    private void bindAuthor(String url, final int type) {
        APP.showProgressDialog("");
        HttpChannel httpChannel = new HttpChannel();

        httpChannel.setOnHttpEventListener(new BindResultListener(this, type));

        StringBuilder urlBuilder = new StringBuilder(URL.appendURLParam(URL.URL_BIND_AUTHOR_INFO));
        urlBuilder.append(url);
        httpChannel.getUrlString(urlBuilder.toString());
    }

    /**
     * Fetches the Alipay authorInfo string and passes it to authorize. A non-zero code, a missing
     * body or an empty authorInfo shows the server message instead.
     */
    private void requestAliAuthor() {
        APP.showProgressDialog("");
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel absHttpChannel, int event, Object object) {
                APP.hideProgressDialog();
                if (event == 0) {
                    APP.showToast(APP.getString(R.string.net_error_tips));
                } else if (event == 5) {
                    try {
                        JSONObject jobj = new JSONObject(((String) object));
                        int ret = jobj.optInt("code");
                        JSONObject jsonObject = jobj.optJSONObject("body");
                        if (ret != 0 || jsonObject == null) {
                            showError(jobj);
                            return;
                        }
                        final String authInfo = jsonObject.optString("authorInfo");
                        if (TextUtils.isEmpty(authInfo)) {
                            showError(jobj);
                            return;
                        }
                        // authorize is posted through the application rather than run inside the
                        // HTTP callback.
                        IreaderApplication.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                authorize("alipay", authInfo);
                            }
                        });
                    } catch (Exception e) {
                        APP.showToast(APP.getString(R.string.net_error_tips));
                    }
                }
            }
        });
        String url = URL.appendURLParam(URL.URL_GET_ALI_AUTHOR_INFO);
        httpChannel.getUrlString(url);
    }

    /**
     * Starts third-party login for platform, with authInfo null for WeChat and the server string
     * for Alipay. A successful result is turned into a bindAuthor call.
     */
    private void authorize(String platform, String authInfo) {
        AuthorLoginTask loginTask = new AuthorLoginTask(null);
        loginTask.setLoginType(2);
        loginTask.setCallback(new AuthorAuthCallback() {
            @Override
            public void onAuthResult(String platform, int resultCode, AuthorAuthInfo authorAuthInfo, String errInfo) {
                int bindType = MODEL_WECHAT;
                // Result codes 2 and 3, or a missing auth info, prompt the user to authorize that
                // platform's app. Codes other than 1, 2 and 3 that come with auth info do nothing.
                if (resultCode == 2 || resultCode == 3 || authorAuthInfo == null) {
                    AuthorBindHelper.runWhenPlatformReady(platform, new Runnable() {
                        @Override
                        public void run() {
                            if (platform.equalsIgnoreCase("weixin")) {
                                APP.showToast("请授权微信客户端");
                            } else if (platform.equalsIgnoreCase("alipay")) {
                                APP.showToast("请授权支付宝客户端");
                            }
                        }
                    });
                }
                // Only code 1 with auth info leads to binding; WeChat sends uid and code, both
                // URL-encoded.
                if (resultCode == 1 && authorAuthInfo != null) {
                    StringBuilder params = new StringBuilder();
                    params.append("&type=").append(platform);
                    if (platform.equalsIgnoreCase("weixin")) {
                        params.append("&uid=").append(Util.urlEncode(authorAuthInfo.uid));
                        params.append("&code=").append(Util.urlEncode(authorAuthInfo.code));
                        bindType = MODEL_WECHAT;
                    } else if (platform.equalsIgnoreCase("alipay")) {
                        // Alipay's code field is a query string; for example "a=1&auth_code=XYZ"
                        // gives params "&type=alipay&code=XYZ".
                        Map<String, String> resultMap = GoldUtil.parseQuery(authorAuthInfo.code);
                        params.append("&code=").append(Util.urlEncode(resultMap.get("auth_code")));
                        bindType = MODEL_ALIPAY;
                    }
                    // Copied into a final local for the Runnable; bindType stays MODEL_WECHAT for
                    // any platform other than alipay.
                    final int finalBindType = bindType;
                    AuthorBindHelper.runWhenPlatformReady(platform, new Runnable() {
                        @Override
                        public void run() {
                            bindAuthor(params.toString(), finalBindType);
                        }
                    });
                }
            }
        });
        loginTask.start(APP.getAppContext(), authInfo, platform);
    }

    /**
     * Each click event carries page, position and the state-based content from buildSensorsParams,
     * plus the pressed button's label.
     */
    private void trackClick(String context) {
        try {
            JSONObject prop = buildSensorsParams();
            prop.put("button", context);
            MineRely.sensorsTrack("click_Window", prop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void trackPopup() {
        try {
            JSONObject prop = buildSensorsParams();
            MineRely.sensorsTrack("popup_Window", prop);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other events, content is fixed to the withdrawal result. err_msg, taken from the
     * server's desc, is added only on failure and only when non-empty.
     */
    private void trackResult(boolean success, String msg) {
        try {
            JSONObject prop = new JSONObject();
            prop.put("page", pageName);
            prop.put("position", positionName);
            prop.put("content", "现金提现结果");
            prop.put("result", success ? "success" : "fail");
            if (!success && !TextUtils.isEmpty(msg)) {
                prop.put("err_msg", msg);
            }
            MineRely.sensorsTrack("popup_Toast", prop);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NotNull
    private JSONObject buildSensorsParams() throws JSONException {
        JSONObject prop = new JSONObject();
        prop.put("page", pageName);
        prop.put("position", positionName);
        if (resultState == "nothing") {
            prop.put("content", "无现金提现消息展示");
        } else {
            prop.put("content", "现金提现消息展示");
        }
        return prop;
    }

    /**
     * Call this before show(), which tracks the popup event with these values.
     */
    public void setPageInfo(String pageName, String positionName) {
        this.pageName = pageName;
        this.positionName = positionName;
    }

}
