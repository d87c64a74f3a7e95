/*
 * Links an Alipay or WeChat account in up to three steps. For Alipay it first fetches
 * authorization info from the server. AuthorLoginTask then runs the third-party authorization, and
 * the resulting code goes to the bind URL, whose reply AuthorBindListener and AuthorBindReplyTask
 * turn into the success, Callback or fail callbacks. Each failure is also reported as a toast
 * event carrying the instance's toastPosition. Alipay steps after authorization wait in a static
 * queue until both readiness flags are true and onPlatformReady runs them in order; the queue, the
 * flags and authorTip are shared by all instances.
 */
package com.torbedor.iReader.read.util;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.AuthorLoginTask;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppConstants;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.task.gold.GoldUtil;
import com.torbedor.iReader.thirdAuthor.AuthorAuthCallback;
import com.torbedor.iReader.thirdAuthor.AuthorAuthInfo;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AuthorBindHelper {
    private static final String logTag = "AuthorAliPayOrWeiXinUtil";
    /**
     * Sent as the position of every toast report this instance makes; the two-callback constructor
     * sets it to empty.
     */
    private String toastPosition;
    /**
     * Static FIFO queue of deferred Alipay steps, shared by all instances and emptied only by
     * flushPendingRunnables.
     */
    private static List<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * Both flags start true, so steps run at once unless outside code clears one. They are checked
     * before queuing and again before flushing.
     */
    public static boolean isPluginReady = true;
    public static boolean isAppReady = true;
    /**
     * Set by initAuthorTip and reset to empty each time the queue is flushed.
     */
    public static String authorTip = "";
    /**
     * Each constructor sets either successCallback or callback, never both. AuthorBindReplyTask
     * calls whichever is non-null on success, and failCallback runs on the failure paths.
     */
    Runnable successCallback;
    Runnable failCallback;
    Callback callback;

    public AuthorBindHelper(Runnable successCallback, Runnable failCallback) {
        this("", successCallback, failCallback);
    }

    public AuthorBindHelper(String toastPosition, Runnable successCallback, Runnable failCallback) {
        this.toastPosition = toastPosition;
        this.successCallback = successCallback;
        this.failCallback = failCallback;
    }

    public AuthorBindHelper(String toastPosition, Callback callback, Runnable failCallback) {
        this.toastPosition = toastPosition;
        this.callback = callback;
        this.failCallback = failCallback;
    }


    /**
     * Only alipay (case-insensitive) waits for readiness. Any other platform, null included, runs
     * now on the caller's thread. A null task is ignored.
     */
    public static void runWhenPlatformReady(String platform, Runnable authorBindApi) {
        if (authorBindApi == null) return;
        if ("alipay".equalsIgnoreCase(platform)) {
            runWhenReady(authorBindApi);
        } else {
            authorBindApi.run();
        }
    }

    private static void runWhenReady(Runnable authorBindApi) {
        if (authorBindApi == null) return;
        if (isPluginReady && isAppReady) {
            authorBindApi.run();
        } else {
            pendingRunnables.add(authorBindApi);
        }
    }

    /**
     * Static so it can report without an instance. Any platform other than alipay is labeled as
     * the WeChat bind. err_msg is written only on failure and gets a platform prefix when the
     * error came from the SDK: weixin with code 3 and msg cancel gives 微信:code:3,msg:cancel. JSON
     * or tracking exceptions are printed and swallowed.
     */
    public static void reportBindToast(String platform, String toastPosition, boolean success, int code, String msg, boolean sdkError) {
        try {
            JSONObject object = new JSONObject();
            object.put("block", "toast");
            object.put("position", toastPosition);
            boolean isAliPay = "alipay".equalsIgnoreCase(platform);
            object.put("content", isAliPay ? "绑定支付宝红包" : "绑定微信");
            object.put("result", success ? "success" : "fail");
            if (!success) {
                String errorMsg = "code:" + code + ",msg:" + msg;
                if (sdkError) {
                    errorMsg = (isAliPay ? "支付宝:" : "微信:") + errorMsg;
                }
                object.put("err_msg", errorMsg);
            }
            MineRely.sensorsTrack("popup_Toast", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void reportBindResult(String platform, boolean success, int code, String msg, boolean sdkError) {
        reportBindToast(platform, toastPosition, success, code, msg, sdkError);
    }

    /**
     * authorTip is cleared even when nothing is queued. Tasks run in insertion order on the
     * calling thread. Each entry, null ones included, is removed through the iterator after its
     * turn.
     */
    private static void flushPendingRunnables() {
        authorTip = "";
        if (Util.isEmpty(pendingRunnables)) return;
        Iterator<Runnable> iterator = pendingRunnables.iterator();
        while (iterator.hasNext()) {
            Runnable task = iterator.next();
            if (task != null) {
                task.run();
            }
            iterator.remove();
        }
    }

    public static void initAuthorTip() {
        authorTip = AppConstants.AUTHOR_TIP;
    }

    /**
     * The progress dialog is hidden on every event, including events ignored below. Event 5
     * carries the response text; event 0 is a failed request.
     */
    private void requestAlipayAuthorInfo() {
        APP.showProgressDialog("");
        HttpChannel ch = new HttpChannel();
        ch.setOnHttpEventListener(new OnHttpEventListener() {

            public void onHttpEvent(AbsHttpChannel ch, int event, Object obj) {
                APP.hideProgressDialog();
                switch (event) {
                    case 5: // 收到响应数据
                        try {
                            JSONObject object = new JSONObject((String) obj);
                            int code = object.optInt("code");
                            JSONObject body = object.optJSONObject("body");
                            // Only code 0 with a body holding a non-empty authorInfo goes on: it
                            // posts the SDK step through the application and returns before any
                            // failure handling. Anything else reports the server's code and msg,
                            // toasts it and runs failCallback.
                            if (code == 0 && body != null) {
                                final String authorInfo = body.optString("authorInfo");
                                if (!TextUtils.isEmpty(authorInfo)) {
                                    // 用服务端返回的信息发起支付宝授权
                                    IreaderApplication.getInstance().post(new Runnable() {

                                        public void run() {
                                            bindThirdPartyAccount("alipay", authorInfo);
                                        }
                                    });
                                    return;
                                }
                            }
                            reportBindResult("alipay", false, code, object.optString("msg"), false);
                            showErrorToast(object);
                            if (failCallback != null) failCallback.run();
                        } catch (Exception e) {
                            reportBindResult("alipay", false, -1, "请求阿里授权信息，解析信息失败", false);
                            APP.showToast(APP.getString(R.string.net_error_tips));
                            if (failCallback != null) failCallback.run();

                        }
                        break;
                    case 0: // 请求失败
                        reportBindResult("alipay", false, -1, "请求阿里授权信息失败", false);
                        APP.showToast(APP.getString(R.string.net_error_tips));
                        if (failCallback != null) failCallback.run();

                        break;
                    default:
                        break;
                }

            }
        });
        ch.getUrlString(URL.appendURLParam(URL.URL_GET_ALI_AUTHOR_INFO));
    }

    /**
     * Uses the server's msg, or the generic network error text when that is empty.
     */
    final void showErrorToast(JSONObject object) {
        String msg = object.optString("msg");
        String toastMsg = TextUtils.isEmpty(msg) ? (APP.getString(R.string.net_error_tips)) : msg;
        APP.showToast(toastMsg);
    }

    /**
     * authorInfo is null for WeChat and is the server-fetched string for Alipay. Inside the
     * callback, platform is the value the SDK reports, which shadows this argument.
     */
    private void bindThirdPartyAccount(final String platform, String authorInfo) {
        AuthorLoginTask authorLoginTask = new AuthorLoginTask(null);
        authorLoginTask.setLoginType(2);
        authorLoginTask.setCallback(new AuthorAuthCallback() {
            @Override
            public void onAuthResult(String platform, int resultCode, AuthorAuthInfo authInfo, String errorMsg) {
                // Result 2, result 3 or a null authInfo counts as failure: it shows an authorize
                // hint and runs failCallback. Result 1 builds the bind query. Any other result
                // does nothing and runs no callback.
                if (resultCode == 2 || resultCode == 3 || authInfo == null) {
                    reportBindResult(platform, false, resultCode, errorMsg, true);
                    runWhenPlatformReady(platform, new Runnable() {
                        @Override
                        public void run() {
                            if (platform.equalsIgnoreCase("weixin")) {
                                APP.showToast("请授权微信客户端");
                            } else if (platform.equalsIgnoreCase("alipay")) {
                                APP.showToast("请授权支付宝客户端");
                            }
                            if (failCallback != null)
                                failCallback.run();
                        }
                    });
                } else if (resultCode == 1) {
                    // Builds the query appended to the bind URL. WeChat sends uid and code. For
                    // Alipay the code is itself a query string whose auth_code is taken, so
                    // "auth_code=AB&scope=x" yields "&type=alipay&code=AB", URL-encoded. A
                    // platform matching neither sends only the type.
                    final StringBuilder builder = new StringBuilder();
                    builder.append("&type=").append(platform);
                    if (platform.equalsIgnoreCase("weixin")) {
                        builder.append("&uid=").append(Util.urlEncode(authInfo.uid));
                        builder.append("&code=").append(Util.urlEncode(authInfo.code));
                    } else if (platform.equalsIgnoreCase("alipay")) {
                        Map<String, String> map = GoldUtil.parseQuery(authInfo.code);
                        String authCode = map.get("auth_code");
                        builder.append("&code=").append(Util.urlEncode(authCode));
                    }
                    // For Alipay the upload waits in the queue until the platform is ready.
                    runWhenPlatformReady(platform, new Runnable() {
                        @Override
                        public void run() {
                            uploadBindInfo(builder.toString(), platform);
                        }
                    });
                }
            }
        });
        authorLoginTask.start(APP.getAppContext(), authorInfo, platform);
    }

    /**
     * queryString starts with &, so it is appended directly to the URL from appendURLParam. The
     * reply goes to an AuthorBindListener that holds this helper.
     */
    private void uploadBindInfo(String queryString, String platform) {
        APP.showProgressDialog("");
        HttpChannel ch = new HttpChannel();
        ch.setOnHttpEventListener(new AuthorBindListener(this, platform));
        ch.getUrlString(URL.appendURLParam(URL.URL_BIND_AUTHOR_INFO) + queryString);
    }

    /**
     * Callers set both flags to true before calling. If either is still false, nothing runs and
     * the queue is kept.
     */
    public static void onPlatformReady() {
        // 按顺序处理任务
        if (isAppReady && isPluginReady) {
            flushPendingRunnables();
        }
    }

    /**
     * Entry point. An empty platform fails at once. alipay starts with the server fetch, weixin
     * goes straight to the SDK, and any other name does nothing and runs no callback.
     */
    public void startAuthorBind(String platform) {
        if (TextUtils.isEmpty(platform)) {
            if (failCallback != null) failCallback.run();
            return;
        }
        if (platform.equalsIgnoreCase("alipay")) {
            requestAlipayAuthorInfo();
        } else if (platform.equalsIgnoreCase("weixin")) {
            bindThirdPartyAccount(platform, null);
        }
    }


}
