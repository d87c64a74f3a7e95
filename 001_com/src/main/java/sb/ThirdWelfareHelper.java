/*
 * Connects pages shown inside the app to a welfare task SDK and rewrites the links of third-party
 * welfare pages. startTask parses a JSON request from a page, builds a ConfigModel and opens one
 * of three task activities, and can hand an SDK access token back to a named JavaScript function
 * in the calling WebView. A stored "signUser" value links the other methods: parseWelfareConfig
 * and saveSignUser write it, and isDiffUser and isSignUserAvailable read it. getOutUrl puts it
 * into the usr and ku parameters of URLs whose path is in thirdWelfareUrls. The static flags and
 * URL set are shared mutable state that parseWelfareConfig updates.
 */
package sb;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cn.soldetix.common.CommTaskActivity;
import cn.soldetix.kkz.KkzTaskWebActivity;
import cn.soldetix.sdk.AccessTokenCallback;
import cn.soldetix.sdk.ConfigModel;
import cn.soldetix.sdk.TaskEventListener;
import cn.soldetix.sdk.TaskType;
import cn.soldetix.sdk.WelfareSdk;
import cn.soldetix.wx.WeiXinTaskWebActivity;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.adThird.SensorsEventTracker;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.AppConfig;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ListUtils;
import com.torbedor.iReader.ui.view.AbsDownloadWebView;
import com.torbedor.utils.ContextUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdWelfareHelper {
  /**
   * Set from the welfareSDK key in parseWelfareConfig; while it is false, startTask does nothing.
   */
  public static boolean welfareSdkEnabled = true;
  
  /**
   * Set from the third_welfare config; gates getOutUrl and isSignUserAvailable.
   */
  public static boolean thirdWelfareEnabled = true;
  
  public static final String SIGN_USER_KEY = "signUser";
  
  /**
   * Addresses without a query string, compared in getOutUrl against the part of a URL before '?'.
   * parseWelfareConfig adds further entries from config and never removes any.
   */
  public static HashSet<String> thirdWelfareUrls = ListUtils.toHashSet(new String[] { URL.URL_BASE_H5_THIRD + "/sudu/welfare-package/withdraw/index.html", URL.URL_BASE_H5_THIRD + "/sudu/welfare-package/tb-ordes/index.html", URL.URL_BASE_H5_THIRD + "/sudu/welfare-package/sudu/welfare.html", URL.URL_BASE_H5_THIRD + "/sudu/welfare-package/accountDetails/index.html" });
  
  /**
   * In environment type 3 it points the SDK user API at a system property, with a fixed fallback.
   * In every environment it registers a listener that reports leaving the app and entering task
   * pages to analytics, along with the task type name.
   */
  public static void initWelfareSdk() {
    if (AppConfig.envType == 3)
      WelfareSdk.userApiUrl = System.getProperty("soldetix.userapi", "https://tools.api.test-server.example/kkzuser"); 
    WelfareSdk.setTaskEventListener(new TaskEventListener() {
          @Override
          public void onLeaveApp(String payUrl, TaskType taskType) {
            SensorsEventTracker.trackTaskUrl("leave_app", payUrl, taskType.name());
          }
          
          @Override
          public void onEnterPage(String baseUrl, TaskType taskType) {
            SensorsEventTracker.trackTaskUrl("enter_jiujiang_page", baseUrl, taskType.name());
          }
        });
  }
  
  /** Opens the welfare task page described by the given JSON, by task type. */
  public static void startTask(String json, AbsDownloadWebView webView) {
    if (!welfareSdkEnabled)
      return; 
    try {
      JSONObject response = new JSONObject(json);
      String type = response.optString("type");
      JSONObject params = response.optJSONObject("params");
      // The common and weixin types need fr, uid and url, while kkz needs orderId in place of url.
      // Any other type, or a request missing a required key, is ignored without a log.
      if (TextUtils.equals("common", type) && params != null) {
        if (params.has("fr") && params.has("uid") && params.has("url")) {
          ConfigModel config = new ConfigModel.Builder()
            .fr(params.optString("fr"))
            .uid(params.optString("uid"))
            .url(params.optString("url"))
            .title(params.optString("title"))
            .showTitleBar("true".equalsIgnoreCase(params.optString("showTitleBar")))
            .host(params.optString("host"))
            .sec(params.optInt("sec"))
            .ext(params.optString("ext"))
            .useWebTitle("true".equalsIgnoreCase(params.optString("useWebTitle"))).build();
          bindJsCallback(webView, params);
          CommTaskActivity.start(ContextUtils.getContext(), config);
        } 
      } else if (TextUtils.equals("weixin", type) && params != null) {
        if (params.has("fr") && params.has("uid") && params.has("url")) {
          ConfigModel config = new ConfigModel.Builder()
            .fr(params.optString("fr"))
            .uid(params.optString("uid"))
            .url(params.optString("url"))
            .title(params.optString("title"))
            .showTitleBar("true".equalsIgnoreCase(params.optString("showTitleBar")))
            .host(params.optString("host"))
            .ext(params.optString("ext"))
            .sec(params.optInt("sec"))
            .useWebTitle("true".equalsIgnoreCase(params.optString("useWebTitle"))).build();
          bindJsCallback(webView, params);
          WeiXinTaskWebActivity.start(ContextUtils.getContext(), config);
        } 
      } else if (TextUtils.equals("kkz", type) && params != null && params
        .has("fr") && params.has("uid") && params.has("orderId")) {
        ConfigModel config = new ConfigModel.Builder()
          .fr(params.optString("fr"))
          .uid(params.optString("uid"))
          .orderId(params.optString("orderId"))
          .title(params.optString("title"))
          .showTitleBar("true".equalsIgnoreCase(params.optString("showTitleBar")))
          .host(params.optString("host"))
          .sec(params.optInt("sec"))
          .ext(params.optString("ext"))
          .useWebTitle("true".equalsIgnoreCase(params.optString("useWebTitle"))).build();
        bindJsCallback(webView, params);
        KkzTaskWebActivity.start(ContextUtils.getContext(), config);
      } 
    } catch (JSONException e) {
      LOG.e(e);
    } 
  }
  
  /** Passes the SDK access token to the page's JavaScript callback, if one is named. */
  private static void bindJsCallback(final AbsDownloadWebView webView, JSONObject jsonObject) {
    final String jsCallbackMethodName = jsonObject.optString("callback");
    LOG.I("9jiang", "jsCallbackMethodName: " + jsCallbackMethodName);
    if (!TextUtils.isEmpty(jsCallbackMethodName))
      WelfareSdk.requestAccessToken(new AccessTokenCallback() {
            @Override
            public void onAccessToken(String acccessToken) {
              // The token is placed inside a single-quoted JavaScript argument, e.g. callback
              // onToken with token abc gives javascript:onToken('abc').
              final String jsCode = "javascript:" + jsCallbackMethodName + "('" + acccessToken + "')";
              LOG.I("9jiang", "callJs: " + jsCallbackMethodName + " webView=" + webView);
              if (webView != null)
                webView.post(new Runnable() {
                      public void run() {
                        webView.loadUrl(jsCode);
                        SensorsDataAutoTrackHelper.loadUrl2(webView, jsCode);
                      }
                    }); 
            }
          }); 
  }
  
  /**
   * Returns true when at least one installed activity can handle a VIEW intent for the URL; any
   * exception during parsing or lookup yields false.
   */
  public static Boolean isSupport(String url) {
    try {
      LOG.I("9jiang", "isSupport:" + url);
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
      return Boolean.valueOf(!(ContextUtils.getContext().getPackageManager().queryIntentActivities(intent, 0)).isEmpty());
    } catch (Exception e) {
      LOG.I("9jiang", "isSupport:" + url + "," + e.getMessage());
      e.printStackTrace();
      return Boolean.valueOf(false);
    } 
  }
  
  /** Returns {"installed": bool} for the package named in the given JSON. */
  public static String getInstalledState(String params) {
    Boolean isInstalled = Boolean.valueOf(false);
    // If the JSON is bad, pkg stays empty and the lookup fails with NameNotFoundException, so the
    // result reports installed as false.
    String pkg = "";
    try {
      JSONObject jsonObject = new JSONObject(params);
      pkg = jsonObject.optString("package");
    } catch (JSONException jSONException) {}
    try {
      PackageInfo info = ContextUtils.getContext().getPackageManager().getPackageInfo(pkg, 128);
      isInstalled = Boolean.valueOf((info != null));
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } 
    JSONObject result = new JSONObject();
    try {
      result.put("installed", isInstalled);
    } catch (JSONException jSONException) {}
    return result.toString();
  }
  
  /** Whether the url's usr parameter belongs to neither the logged-in user nor the signed user. */
  public static boolean isDiffUser(String payUrl) {
    Uri uri = Uri.parse(payUrl);
    boolean isDiffUser = false;
    if (uri != null) {
      String usr = uri.getQueryParameter("usr");
      String sudioUsr = Account.getInstance().getUserName();
      String signUser = SPHelper.getInstance().getString("signUser", "");
      // A missing usr counts as empty, so it differs from any logged-in name. Both branches need a
      // logged-in user, so the result is false when nobody is logged in. For example, usr a,
      // account b and stored sign user a gives false.
      if (TextUtils.isEmpty(usr))
        usr = ""; 
      if (TextUtils.isEmpty(signUser)) {
        if (!TextUtils.isEmpty(sudioUsr) && !usr.equals(sudioUsr))
          isDiffUser = true; 
      } else if (!TextUtils.isEmpty(sudioUsr) && 
        !usr.equals(sudioUsr) && 
        !usr.equals(signUser)) {
        isDiffUser = true;
      } 
    } 
    return isDiffUser;
  }
  
  /**
   * Stores the response's signUser field; if the field is absent or empty, the value already
   * stored is kept.
   */
  public static void saveSignUser(JSONObject response) {
    String signUserStr = null;
    try {
      signUserStr = response.getString("signUser");
    } catch (JSONException jSONException) {}
    if (!TextUtils.isEmpty(signUserStr))
      SPHelper.getInstance().setString("signUser", signUserStr); 
  }
  
  /** For known third-party welfare pages, replaces the usr and ku parameters with the signed user. */
  public static String getOutUrl(String oldUrl) {
    // Disabled mode, javascript: links and URLs without a query are returned unchanged.
    if (!thirdWelfareEnabled || oldUrl.startsWith("javascript:") || !oldUrl.contains("?")) {
      LOG.I("APPInitConfig", " third_welfare getOutUrl 不需要操作 url：" + oldUrl);
      return oldUrl;
    } 
    // Matching ignores the query, e.g. the withdraw page followed by ?a=1 matches the first entry
    // in thirdWelfareUrls.
    String outUrl = oldUrl.substring(0, oldUrl.indexOf("?"));
    if (!thirdWelfareUrls.contains(outUrl)) {
      LOG.I("APPInitConfig", " third_welfare getOutUrl local 未包含 url：" + outUrl);
      return oldUrl;
    } 
    LOG.I("APPInitConfig", " third_welfare getOutUrl local 已包含 url：" + outUrl);
    Uri uri = Uri.parse(oldUrl);
    if (uri != null) {
      String signUser = SPHelper.getInstance().getString("signUser", "");
      if (!TextUtils.isEmpty(signUser)) {
        LOG.I("APPInitConfig", " third_welfare getOutUrl signUser：" + signUser);
        Uri.Builder builder = uri.buildUpon();
        if (builder != null) {
          // Rebuilds the query from scratch, so usr and ku appear exactly once, at the end. Each
          // other key is re-added with only its first value, because getQueryParameter returns the
          // first occurrence.
          builder.clearQuery();
          Set<String> keys = uri.getQueryParameterNames();
          for (String key : keys) {
            if (!TextUtils.isEmpty(key) && 
              !"usr".equals(key) && !"ku".equals(key))
              builder.appendQueryParameter(key, uri.getQueryParameter(key)); 
          } 
          builder.appendQueryParameter("usr", signUser);
          builder.appendQueryParameter("ku", signUser);
          String newUrl = builder.toString();
          // The rewritten URL is used only if it still starts with http; otherwise the original is
          // returned.
          if (!TextUtils.isEmpty(newUrl) && newUrl.startsWith("http")) {
            LOG.I("APPInitConfig", " third_welfare getOutUrl newUrl：" + newUrl);
            return newUrl;
          } 
        } 
      } 
    } 
    return oldUrl;
  }
  
  /**
   * True only when third-party welfare is on and a non-empty sign user is stored.
   */
  public static boolean isSignUserAvailable() {
    return (thirdWelfareEnabled && 
      !TextUtils.isEmpty(
        SPHelper.getInstance().getString("signUser", "")));
  }
  
  /** Reads the welfare settings from the app config and fetches the signed user if missing. */
  public static void parseWelfareConfig(JSONObject jsonObject) {
    // Keys missing from the config leave the current flags unchanged.
    if (jsonObject.has("welfareSDK"))
      welfareSdkEnabled = jsonObject.optBoolean("welfareSDK"); 
    if (jsonObject.has("third_welfare"))
      try {
        JSONObject thirdWelfare = jsonObject.optJSONObject("third_welfare");
        if (thirdWelfare != null) {
          URL.URL_WELFARE_DEFAULT = thirdWelfare.getString("url");
          // A default URL with no query gets source=welfare added, so later code can rely on it
          // having one.
          if (!thirdWelfare.getString("url").contains("?"))
            URL.URL_WELFARE_DEFAULT += "?source=welfare"; 
          thirdWelfareEnabled = thirdWelfare.getBoolean("isThridWelfare");
          JSONArray thirdUrls = thirdWelfare.getJSONArray("third_url");
          for (int i = 0; i < thirdUrls.length(); i++) {
            if (thirdWelfareUrls.contains(thirdUrls.optString(i))) {
              LOG.I("APPInitConfig", " third_welfare thirdUrls local 已包含 url：" + thirdUrls
                  .optString(i));
              continue;
            } 
            LOG.I("APPInitConfig", " third_welfare thirdUrls local 未包含 url：" + thirdUrls
                .optString(i));
            thirdWelfareUrls.add(thirdUrls.optString(i));
          } 
          // Fetches the sign user only when someone is logged in and no sign user is stored yet.
          if (!TextUtils.isEmpty(Account.getInstance().getUserName()) && 
            TextUtils.isEmpty(SPHelper.getInstance().getString("signUser", ""))) {
            PluginRely.IPluginHttpListener iPluginHttpListener = new PluginRely.IPluginHttpListener() {
                @Override
                public void onHttpEvent(int eventType, Object message, Object... objArr) {
                  // Event 0 logs an error. Event 5 parses the reply and stores its body string
                  // when code is 0. Other event types are ignored.
                  switch (eventType) {
                    case 0:
                      LOG.E("APPInitConfig", "toLoadLatestSetting -- HTTP_EVENT_ON_ERROR");
                      return;
                    case 5:
                      try {
                        JSONObject response = new JSONObject(String.valueOf(message));
                        LOG.E("APPInitConfig", "userSign---" + message);
                        if (response.getInt("code") == 0) {
                          String signUserStr = response.getString("body");
                          if (!TextUtils.isEmpty(signUserStr))
                            SPHelper.getInstance().setString("signUser", signUserStr); 
                        } 
                      } catch (JSONException jSONException) {}
                      return;
                  } 
                }
              };
            PluginRely.getUrlString(false, PluginRely.appendURLParam(URL.URL_USER_SIGN), iPluginHttpListener, null);
          } 
        } 
        LOG.I("APPInitConfig", " third_welfare 解析完成：" + thirdWelfare);
      } catch (Exception e) {
        LOG.I("APPInitConfig", " third_welfare 解析失败：" + e);
      }  
  }
}
