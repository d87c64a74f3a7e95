/*
 * Handles taps on one ad: it reports the click, then tries, in an order set by the request, a deep
 * link, the installed app, a download, a WeChat mini program or a landing page. handleAdClick is
 * the entry point; it calls handleClick for reporting, may show a confirmation dialog through
 * DialogHelper whose listener carries the flow on, and otherwise calls tryLaunchApp or
 * dispatchAction, which chain tryOpenDeepLink, launchMiniProgram and openLandingPage as fallbacks.
 * Packages that were deep-linked or launched go into SkipKeyStore.skipKeys, so later taps on them
 * skip the dialog. Sampling rolls are drawn once per handler and reused, and flags on the tracker
 * let each result event fire at most once per tracker.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdClickHandler2 {

    /**
     * Built in the constructor from the current time in milliseconds followed by two random
     * numbers from 0 to 99, e.g. 1000 with 42 and 7 gives "1000427"; it is passed to
     * AdUtils.openUrl along with the landing page.
     */
    public final String requestId;
    public final AdData2 request;
    /**
     * Threshold for isSampled, compared with a roll on a 0 to 1000 scale.
     */
    public double sampleRate;
    /**
     * Threshold for the sampled flag of each ClickResult, compared with a roll on a 0 to 100
     * scale.
     */
    public double exposureRate;
    public Context context;
    /**
     * Bound to the main looper; tryOpenDeepLink clears all of its pending callbacks and messages
     * before each attempt.
     */
    public Handler handler;
    public ExposureCallback exposureCallback;
    public ClickListener clickListener;
    public EventReporter tracker;
    /**
     * Null until tryLaunchApp calls setDownloadInfo; once it is set, a later tap in the download
     * branch checks this task's status instead of showing the dialog again.
     */
    public AdConfigData downloadInfo;
    /**
     * This helper and the next exist only when the constructor got a non-null ad; every use checks
     * them for null.
     */
    public DeepLinkRouter deepLinkHelper;
    public CacheEntryTask deferredLinkHelper;
    public DialogHelper clickHelper;
    public ExposureHelper exposureHelper;
    /**
     * -1 means not rolled yet; isSampled and handleClick each roll once and reuse the value, so
     * every check on one handler gives the same answer.
     */
    public double sampleRoll;
    public double exposureRoll;

    /** Hears that a click opened the ad's installed app. */
    public abstract static class ExposureCallback {
        /**
         * Set to 1 by tryLaunchApp just before it launches the installed app.
         */
        public int clickedFlag;
    }

    public interface ClickListener {
        /**
         * Called by handleClick after the click is reported; result carries whether the ad was
         * exposed and whether the click was sampled.
         */
        void onClick(final View view, ClickResult result);
    }

    /**
     * The sampling rates and the dialog and exposure helpers come from the request; ad may be
     * null, and then no deep-link rules or cache-count update are applied.
     */
    public AdClickHandler2(AdData2 request, AdInfo ad) {
        System.currentTimeMillis();
        this.handler = new Handler(Looper.getMainLooper());
        this.sampleRoll = -1;
        this.exposureRoll = -1;
        this.requestId = String.valueOf(System.currentTimeMillis()) +
                ((int)(Math.random()*100)) + ((int)(Math.random()*100));
        context = AdSdkState.getContext();
        this.request = request;
        this.sampleRate = request.getDiscount();
        this.exposureRate = request.getScale();
        this.exposureHelper = new ExposureHelper(request);
        this.clickHelper = new DialogHelper(request);
        if (ad != null) {
            this.deepLinkHelper = new DeepLinkRouter(ad.getSourceId(), ad.getCodeId());
            this.deferredLinkHelper = new CacheEntryTask(ad.getTitle(), ad.getCodeId());
        }
    }

    /**
     * Stored on the DialogHelper, which shows the dialogs opened by handleAdClick.
     */
    public void setAdListener(StateCheck listener) {
        this.clickHelper.listener = listener;
    }

    /**
     * Kept weakly so the dialog helper does not hold the activity alive; a null activity leaves
     * any earlier reference in place.
     */
    public void setActivity(Activity activity) {
        if (activity != null) {
            this.clickHelper.activityRef = new WeakReference<>(activity);
        }
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void setTracker(EventReporter helper) {
        this.tracker = helper;
    }

    /**
     * request.width selects the flow (1 or 2; any other value does nothing beyond recording the
     * click on the exposure helper), and request.height selects the action order used by flow 1.
     */
    public void handleAdClick(final View v, AdInfo ad) {
        if (exposureHelper != null) {
            exposureHelper.recordClick(ad);
        }
        int type = request.width;
        int action = request.height;
        if (type != 1) {
            if (type == 2) {
                handleClick(v);

                AdSlotConfig conf = this.request.playConfig;
                int popFlag = conf.popEnabled;
                int dpPopFlag = conf.dpPopEnabled;

                boolean hasDeeplink = !TextUtils.isEmpty(this.request.deepLink);
                boolean dpOk = AdSdkUtils.canResolveUri(context, this.request.deepLink);

                boolean installed = AdSdkUtils.isPackageInstalled(context, this.request.packageName);

                int proceed = 0;
                // A deep-link dialog needs the dpPopEnabled flag, a non-empty deep link and an app
                // that can resolve it.
                if (dpPopFlag == 1 && hasDeeplink && dpOk) {
                    proceed = 1;
                }
                int apkPop = 0;
                // The download dialog needs popEnabled and a non-empty app name.
                if (popFlag == 1 && !TextUtils.isEmpty(this.request.appName)) {
                    apkPop = 1;
                }

                // An installed package also takes this branch without a usable deep link, so with
                // dpPopEnabled set it still gets the jump dialog.
                if (proceed == 1 || installed) {
                    if (dpPopFlag == 1) {
                        String pkgName = this.request.packageName;
                        boolean allowed = true;
                        // Packages already in SkipKeyStore.skipKeys, added after an earlier deep
                        // link or launch, go straight to tryLaunchApp without the dialog.
                        if (SkipKeyStore.skipKeys != null && !TextUtils.isEmpty(pkgName)) {
                            boolean blocked = SkipKeyStore.skipKeys.contains(pkgName);
                            if (blocked) {
                                allowed = false;
                            }
                        }
                        if (allowed) {
                            if (tracker != null) {
                                tracker.reportClickPop(2);
                            }
                            // The dialog's listener carries the flow on after the user answers, so
                            // the method returns here instead of launching.
                            clickHelper.showJumpDialog(v, new ViewHolderClickListener(this, v));
                            return;
                        }
                    }
                    tryLaunchApp(true);
                } else if (apkPop == 1) {
                    // First download tap: only the dialog is shown; downloadInfo is filled in
                    // later by tryLaunchApp through setDownloadInfo.
                    if (downloadInfo == null) {
                        if (tracker != null) {
                            tracker.reportClickPop(1);
                        }
                        clickHelper.showDownloadDialog(v, new ViewHolderClickListener(this, v));
                    } else {
                        DownloadState st = AdUtils.getStatus(
                                DownloadManager.InstanceHolder.instance.getTask(downloadInfo));
                        // While the download is running, tapping again only shows a toast; the
                        // click was reported above. A second download is not started.
                        if (st == DownloadState.RUNNING) {
                            AdUtils.showToast(context, "下载中");
                        } else {
                            // For any other state the launch chain runs again, which can resume
                            // the download task.
                            tryLaunchApp(true);
                        }
                    }
                } else {
                    tryLaunchApp(true);
                }
            }
        } else {
            // Flow 1 reports the click the same way but offers only the deep-link dialog, and
            // sends no pop report.
            handleClick(v);

            AdSlotConfig conf = this.request.playConfig;
            int dpPopFlag = conf.dpPopEnabled;

            boolean hasDeeplink = !TextUtils.isEmpty(this.request.deepLink);
            boolean dpOk = AdSdkUtils.canResolveUri(context, this.request.deepLink);

            int proceed = 0;
            if (dpPopFlag == 1 && hasDeeplink && dpOk) {
                proceed = 1;
            }

            if (proceed == 1) {
                String pkgName = this.request.packageName;
                boolean allowed = true;
                if (SkipKeyStore.skipKeys != null && !TextUtils.isEmpty(pkgName)) {
                    boolean blocked = SkipKeyStore.skipKeys.contains(pkgName);
                    if (blocked) {
                        allowed = false;
                    }
                }
                if (allowed) {
                    // Unlike flow 2's ViewHolderClickListener, this holder is also given the
                    // action order.
                    ClickableViewHolder holder = new ClickableViewHolder(this, v, action);
                    clickHelper.showJumpDialog(v, holder);
                    return;
                }
            }
            // No dialog: the action chain runs right away.
            dispatchAction(action, true);
        }
    }

    /**
     * Runs the same launch paths as handleAdClick without reporting the click or showing a dialog;
     * the result is always false.
     */
    public boolean onViewClick(View v) {
        int type = request.width;
        int action = request.height;
        if (type != 1) {
            if (type == 2) {
                tryLaunchApp(false);
            }
        } else {
            dispatchAction(action, false);
        }
        return false;
    }

    public final void handleClick(View view) {
        // The cache-count update runs at most once per handler: done is set before the lookup, so
        // an ad that is not available is not retried either.
        if (deferredLinkHelper != null) {
            CacheEntryTask helper = deferredLinkHelper;
            if (!helper.done && helper.isValid()) {
                helper.done = true;
                AdxConfigCache store = AdCacheManagers.getManager(helper.key);
                String name = helper.name;
                if (store.isAdAvailable(name)) {
                    // Raises the primary request's count by 3 and writes the cache back under this
                    // name.
                    store.getAdCacheEntry(name).primaryRequest.increaseCount(3);
                    store.persistAdCache(name);
                }
            }
        }
        boolean exposed = this.exposureHelper != null && this.exposureHelper.isExposed();
        boolean shaked = this.exposureHelper != null && this.exposureHelper.pendingReport;
        ClickResult result = new ClickResult();
        result.exposed = exposed;
        boolean sampled = false;
        // exposureRoll is drawn once in [0,100) and reused; e.g. with exposureRate 30 a roll of
        // 12.5 marks this and every later click on this handler as sampled, and a rate of 0 never
        // samples.
        if (this.exposureRate > 0) {
            if (exposureRoll == -1) {
                exposureRoll = Math.random() * 100;
            }
            if (exposureRoll < this.exposureRate) {
                sampled = true;
            }
        }
        result.sampled = sampled;
        if (tracker != null) {
            // Shake type 15 is set only when the exposure helper has a pending report, and before
            // reportClick is sent.
            if (shaked) {
                tracker.setShakeType(15);
            }
            tracker.reportClick();
        }
        if (this.clickListener != null) {
            this.clickListener.onClick(view, result);
        }
        // Marks the helper as clicked and clears its exposed state, after the listener has seen
        // the old value.
        if (this.exposureHelper != null) {
            this.exposureHelper.clicked = true;
            this.exposureHelper.setExposed(false);
        }
    }

    /**
     * Returns false when request.landingPage is empty or when AdUtils.openUrl fails.
     */
    public final boolean openLandingPage() {
        boolean opened = true;
        String url = request.landingPage;
        String baseUrl = request.extra;
        JSONArray list = request.extraList;
        String checkCodes = "";
        // With no extraList the codes are passed as an empty string.
        if (list != null) {
            checkCodes = list.toString();
        }
        boolean check = request.flag == 1;
        String kvContext = null;
        // Context JSON with the origin URL and slot identifiers; if building it throws, null is
        // passed instead.
        try {
            JSONObject object = new JSONObject();
            object.put("origin", request.landingPage);
            object.put("slotId", request.slotId);
            object.put("gid", request.gid);
            object.put("psid", request.psid);
            object.put("msid", request.msid);
            object.put("pc", request.pc);
            kvContext = object.toString();
        } catch (JSONException ignored) {}
        if (!TextUtils.isEmpty(url)) {
            // For interactionType 2 the URL is first handed to the system through openUri; only
            // when that fails, or for any other type, does AdUtils.openUrl take it.
            if (request.interactionType != 2 || !AdSdkUtils.openUri(context, null, url)) {
                opened = AdUtils.openUrl(context, requestId, url, check, baseUrl, checkCodes, kvContext);
            }
        } else {
            opened = false;
        }
        return opened;
    }

    /**
     * Sends a request only when a user name and app id are set and the SDK class can be loaded;
     * the path is optional, and any throwable yields false.
     */
    public final boolean launchMiniProgram() {
        String user = request.miniUserName;
        String path = request.miniPath;
        String appId = request.miniAppId;
        boolean opened = false;
        Context ctx = context;
        try {
            if (!TextUtils.isEmpty(user)) {
                boolean sdkOk = false;
                try {
                    Class.forName(ViewClassNames.WX_API_CLASS);
                    sdkOk = true;
                } catch (Exception ignored) {}
                if (sdkOk && !TextUtils.isEmpty(appId)) {
                    IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId, false);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = user;
                    if (!TextUtils.isEmpty(path)) {
                        req.path = path;
                    }
                    opened = api.sendReq(req);
                }
            }
        } catch (Throwable e) {
            opened = false;
        }
        // Success or failure is fired on every call, including when no user name is set.
        if (tracker != null) {
            if (opened) {
                tracker.fireTrackingUrls(new String[]{"mini_program_success"});
            } else {
                tracker.fireTrackingUrls(new String[]{"mini_program_fail"});
            }
        }
        return opened;
    }

    /**
     * Returns whether DeepLinkOpener.start reports success; an empty deep link returns false
     * without any tracking.
     */
    public final boolean tryOpenDeepLink() {
        handler.removeCallbacksAndMessages(null);
        String deepLink = request.deepLink;
        String targetPackage = request.packageName;
        boolean result = false;
        if (!TextUtils.isEmpty(deepLink)) {
            // clickReported limits deeplink_invoke to once per tracker.
            if (tracker != null && !tracker.clickReported) {
                tracker.clickReported = true;
                tracker.fireTrackingUrls(new String[]{"deeplink_invoke"});
            }
            if (AdSdkUtils.canResolveUri(context, deepLink)) {
                if (deepLinkHelper != null) {
                    // apply the remote deep-link rules once per handler
                    try {
                        // Rules are applied once per handler: handled is set after the try, so a
                        // failed lookup is not retried. The first rule whose name matches the
                        // deep-link name is used, and its data field is a JSON array held as a
                        // string.
                        if (!deepLinkHelper.handled) {
                            JSONArray rules = RemoteConfig.getInstance().rules;
                            if (rules != null && rules.length() > 0) {
                                for (int k = 0; k < rules.length(); k++) {
                                    JSONObject item = rules.getJSONObject(k);
                                    if (item.getString(ConfigKeys.KEY_NAME).equals(ConfigKeys.NAME_DEEPLINK)) {
                                        JSONArray array = new JSONArray(item.getString(ConfigKeys.KEY_DATA));
                                        deepLinkHelper.match(AdSdkState.getContext(),
                                                deepLinkHelper.parseRules(array), deepLink);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Throwable ignored) {}
                    deepLinkHelper.handled = true;
                }
                // The package joins the skip list before opening, so later taps on it bypass the
                // jump dialog.
                SkipKeyStore.addKey(request.packageName);
                DeepLinkOpener dm = DeepLinkOpener.InstanceHolder.instance;
                AdDisplayListener store = null;
                Context ctx = context;
                DeepLinkOpener.PackageChecker callback = null;
                // A sampled handler with an available splash listener gets a delegating callback;
                // every other case uses the default launcher.
                if (isSampled()) {
                    store = getSplashListener();
                    if (store != null && store.isAvailable()) {
                        callback = new DelegatingInstallCallback(this, store);
                    }
                }
                if (callback == null) {
                    callback = new DeepLinkOpener.DefaultDeepLinkLauncher();
                }
                result = dm.start(ctx, deepLink, targetPackage, callback,
                        new OpenCallback() {
                            @Override
                            public void onPopFailed() {
                                // This flag, like the ones below, lets its event fire once per
                                // tracker.
                                if (tracker != null && !tracker.winReported) {
                                    tracker.winReported = true;
                                    tracker.fireTrackingUrls(new String[]{"pop_fail"});
                                }
                            }

                            @Override
                            public void onOpenFailed(int code) {
                                if (tracker != null && !tracker.videoStarted) {
                                    tracker.videoStarted = true;
                                    HashMap<String, Object> params = new HashMap<String, Object>();
                                    // Reason 3 is sent from onOpenFailed; the branch for a deep
                                    // link no app can resolve sends reason 2.
                                    params.put("__DP_RESULT__", 1);
                                    params.put("__DP_REASON__", 3);
                                    AdUtils.report(tracker.getTrackingUrls("deeplink_result"),
                                            tracker.addCommonParams(params));
                                    AdUtils.report(tracker.getTrackingUrls("deeplink_fail"),
                                            tracker.addCommonParams(params));
                                    tracker.fireTrackingUrls(new String[]{"deeplink_fail", "deeplink_result"});
                                }
                            }
                        });
            } else if (tracker != null && !tracker.videoEnded) {
                tracker.videoEnded = true;
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("__DP_RESULT__", 1);
                params.put("__DP_REASON__", 2);
                AdUtils.report(tracker.getTrackingUrls("deeplink_result"),
                        tracker.addCommonParams(params));
                AdUtils.report(tracker.getTrackingUrls("deeplink_fail"),
                        tracker.addCommonParams(params));
                tracker.fireTrackingUrls(new String[]{"deeplink_fail", "deeplink_result"});
            }
        }
        return result;
    }

    /**
     * Each step runs only when the earlier ones failed: deep link, then request.targetPage if an
     * app resolves it, then the installed app, then a download, then the landing page.
     */
    public final void tryLaunchApp(boolean fromDialog) {
        boolean dpOk = tryOpenDeepLink();
        if (dpOk) {
            return;
        }
        String webUrl = request.targetPage;
        boolean web = false;
        if (!TextUtils.isEmpty(webUrl) && AdSdkUtils.canResolveUri(context, webUrl)) {
            web = true;
        }
        boolean invoked = false;
        // A resolvable web target that opens ends the chain here.
        if (!web || !AdSdkUtils.openUri(context, null, webUrl)) {
            String appName = request.appName;
            String targetPackage = request.packageName;
            if (AdSdkUtils.isPackageInstalled(context, targetPackage)) {
                invoked = true;
                if (exposureCallback != null) {
                    exposureCallback.clickedFlag = 1;
                }
                // If there is no launch intent, addFlags throws inside the try and the package is
                // still added to the skip list.
                try {
                    PackageManager pm = context.getPackageManager();
                    Intent intent = pm.getLaunchIntentForPackage(targetPackage);
                    intent.addFlags(270532608);
                    context.startActivity(intent);
                } catch (Throwable ignored) {}
                SkipKeyStore.addKey(targetPackage);
            } else if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(targetPackage)) {
                // The package name is stored as the version name; from now on handleAdClick checks
                // this task's status.
                setDownloadInfo(appName, targetPackage);
                invoked = true;
                // Same check as above, so it passes only if the package was installed in between;
                // otherwise the tracker becomes the download listener and strategy and the task is
                // resumed.
                if (AdSdkUtils.isPackageInstalled(context, request.packageName)) {
                    if (exposureCallback != null) {
                        exposureCallback.clickedFlag = 1;
                    }
                    String pkgName = request.packageName;
                    try {
                        PackageManager pm = context.getPackageManager();
                        Intent intent = pm.getLaunchIntentForPackage(pkgName);
                        intent.addFlags(270532608);
                        context.startActivity(intent);
                    } catch (Throwable ignored) {}
                    SkipKeyStore.addKey(pkgName);
                } else {
                    DownloadManager dm = DownloadManager.InstanceHolder.instance;
                    dm.listener = tracker;
                    dm.taskMap.strategy = tracker;
                    dm.resumeDownload(downloadInfo);
                }
            }
            // Reached only when there was neither an installed app nor an app name and package to
            // download.
            if (!invoked) {
                openLandingPage();
            }
        }
    }

    /**
     * Action 1 tries the mini program, then the deep link, then the landing page; any other action
     * tries the deep link before the mini program.
     */
    public final void dispatchAction(int action, boolean needClick) {
        if (action == 1) {
            boolean mini = launchMiniProgram();
            if (!mini) {
                if (!tryOpenDeepLink()) {
                    String url = request.landingPage;
                    openLandingPage();
                }
            }
        } else {
            boolean dl = tryOpenDeepLink();
            if (!dl) {
                String url = request.landingPage;
                boolean mini = launchMiniProgram();
                if (!mini) {
                    openLandingPage();
                }
            }
        }
    }

    /**
     * Returns the listener stored under key 1 in the cache manager, or null when there is none or
     * it is not an AdDisplayListener.
     */
    public final AdDisplayListener getSplashListener() {
        AdCacheManager2 mgr = AdCacheManager2.getInstance();
        SparseArray<AdEventListener2> map = mgr.cache;
        AdEventListener2 listener = null;
        if (map != null) {
            listener = map.get(1);
            if (listener != null) {
                Class<? extends AdEventListener2> cls = listener.getClass();
                boolean ok = AdDisplayListener.class.isAssignableFrom(cls);
                if (!ok) {
                    listener = null;
                }
            }
        }
        return (AdDisplayListener) listener;
    }

    /**
     * Replaces any earlier download info; package, download URL and icon always come from the
     * request.
     */
    public final void setDownloadInfo(String appName, String version) {
        downloadInfo = new AdConfigData();
        downloadInfo.appName = appName;
        downloadInfo.versionName = version;
        downloadInfo.packageName = request.packageName;
        downloadInfo.downloadUrl = request.downloadUrl;
        downloadInfo.iconUrl = request.iconUrl;
    }

    /**
     * sampleRoll is drawn once in [0,1000); e.g. sampleRate 50 gives a 5% chance, and a roll of
     * 49.9 passes every later check on this handler while 50.0 never does. A rate of 0 or less
     * never samples.
     */
    public boolean isSampled() {
        boolean sampled = false;
        if (this.sampleRate > 0) {
            if (sampleRoll == -1) {
                sampleRoll = Math.random() * 1000;
            }
            if (sampleRoll < this.sampleRate) {
                sampled = true;
            }
        }
        return sampled;
    }

    /**
     * Uses the same roll as tryOpenDeepLink, so one handler's sampled exposure and its sampled
     * deep-link callback always agree.
     */
    public void trackSampledExposure() {
        boolean valid = isSampled();
        if (valid) {
            AdDisplayListener listener = getSplashListener();
            if (listener != null) {
                listener.onSampled(AdSdkState.appContext);
            }
        }
    }

    /** Hears how the opening of the ad's deep link went (DeepLinkOpener); its tracker reports it. */
    public abstract class OpenCallback implements DeepLinkOpener.DeepLinkListener {
        /**
         * Gives subclasses the enclosing handler.
         */
        public final AdClickHandler2 outer = AdClickHandler2.this;
    }
}
