package com.peldedex.adcode;

import android.content.Context;
import android.app.DownloadManager;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.peldedex.adsdk.IPeldedexSDKListener;
import com.peldedex.adsdk.ads.nativ.NativeAd;

import org.json.JSONObject;

/**
 * Shared helpers of the SDK: the main thread, the SDK's preference store and the names of the host screens the
 * initializer fills in.
 */
public final class AdUtils {
    public static final String PREFS_NAME = "_peldedex_sdk_ad";
    public static final String TIME_PREFS_KEY = "kfd";

    public static String detailActivityName;
    public static String detailActivityAlias;
    public static String fileProviderClassName;
    public static String fileProviderAuthority;
    public static String notificationBuilderName;
    /** The host screens of the own ads (ADActivity, RewardVideoAdActivity), set at init. */
    public static String activityClassName;
    public static String rewardActivityClassName;

    private static Handler mainHandler;

    private AdUtils() {
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getMainHandler().post(task);
        }
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable e) {
            return false;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        try {
            return prefs(context).getString(key, null);
        } catch (Throwable e) {
            return null;
        }
    }

    public static void putString(Context context, String key, String value) {
        try {
            prefs(context).edit().putString(key, value).apply();
        } catch (Throwable ignored) {
        }
    }

    public static void removeString(Context context, String key) {
        try {
            prefs(context).edit().remove(key).apply();
        } catch (Throwable ignored) {
        }
    }

    public static String readString(Context context, String key) {
        return getString(context, key);
    }

    public static void writeString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void remove(Context context, String key) {
        removeString(context, key);
    }

    public static void removeKey(Context context, String key) {
        removeString(context, key);
    }

    public static String readStringPref(Context context, String key) {
        return getString(context, key);
    }

    public static void writeStringPref(Context context, String key, String value) {
        putString(context, key, value);
    }

    /** The SDK's time stamps stand together as one JSON object under {@link #TIME_PREFS_KEY}. */
    public static String readPref(Context context, String key) {
        return getString(context, key);
    }

    public static synchronized void putPref(Context context, String key, long value) {
        try {
            String saved = getString(context, TIME_PREFS_KEY);
            JSONObject obj = saved == null ? new JSONObject() : new JSONObject(saved);
            obj.put(key, value);
            putString(context, TIME_PREFS_KEY, obj.toString());
        } catch (Throwable ignored) {
        }
    }

    /** The local file of a finished download of the system DownloadManager; null while it is not finished. */
    public static Uri getDownloadUri(Context context, long downloadId) {
        Cursor cursor = null;
        try {
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            cursor = dm.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                String local = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                return local == null ? null : Uri.parse(local);
            }
        } catch (Throwable ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static Uri getDownloadedUri(Context context, long downloadId) {
        return getDownloadUri(context, downloadId);
    }

    /** The init options for a listener argument; a listener of another type is dropped. */
    public static InitParams toInitParams(Object listener) {
        return new InitParams(listener instanceof IPeldedexSDKListener ? (IPeldedexSDKListener) listener : null);
    }

    /** Keeps value on the ad under key, when the ad carries values (KeyValueStore). */
    public static void bind(Object ad, String key, Object value) {
        if (ad instanceof KeyValueStore) {
            ((KeyValueStore) ad).put(key, value);
        }
    }

    /** The value bound to the ad under key, or null when there is none of that type. */
    public static <T> T getBound(Object ad, String key, Class<T> type) {
        Object value = ad instanceof KeyValueStore ? ((KeyValueStore) ad).get(key) : null;
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** The public union type for a network code (the order of NativeAd.UnionType); unknown codes give UNKNOWN. */
    public static NativeAd.UnionType toUnionType(int code) {
        NativeAd.UnionType[] types = NativeAd.UnionType.values();
        return code >= 0 && code < types.length ? types[code] : NativeAd.UnionType.UNKNOWN;
    }

    /** Runs the request off the main thread and hands its parsed result to the callback. */
    public static void submitRequest(ValueCallback callback, AdLoadable request) {
        RequestExecutor executor = new RequestExecutor();
        executor.callback = callback;
        executor.provider = request;
        ThreadPools.getCachedPool().execute(executor.new RequestTask(request));
    }

    /** Event ids of the reports: an ad shown and clicked. */
    public static final int EVENT_SHOW = 2000;
    public static final int EVENT_CLICK = 3000;

    /**
     * Reports an SDK event about an ad: the event callback hears of it and the ad server is told
     * (AdEventReporter2.reportEvent) with the ad's source and unit and the extra value, if any.
     */
    public static void report(Context context, int eventId, AdInfo info, Object extra) {
        AdEventReporter2.InstanceHolder.instance.notifyCallback(context, eventId, info);
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        if (extra != null) {
            params.put("extra", extra);
        }
        AdEventReporter2.reportEvent(eventId, info == null ? null : info.sourceAlias,
                info == null ? null : info.unitId, params);
    }

    public static void reportEvent(Context context, int eventId, AdInfo info, String message) {
        report(context, eventId, info, message);
    }

    /** A result report: its status code, message and the time it took. */
    public static void reportEvent(Context context, int eventId, AdInfo info, String code, String message, long elapsed) {
        report(context, eventId, info, code + "|" + message + "|" + elapsed);
    }

    public static void reportError(Context context, int eventId, AdInfo info, String code, String message, String params) {
        report(context, eventId, info, code + "|" + message + "|" + params);
    }

    public static void reportShow(Context context, AdInfo info, Object manager, Object ad) {
        report(context, EVENT_SHOW, info, null);
    }

    public static void reportClick(Context context, AdInfo info, Object manager, Object ad) {
        report(context, EVENT_CLICK, info, null);
    }

    /** A list item's show, click or rendered view: reported once per item index, remembered in the session's flags (1 show, 2 click, 4 view). */
    public static void reportShow(Context context, AdInfo info, int index, BitmaskSource session, Object ad) {
        reportItem(context, EVENT_SHOW, info, index, session, 1);
    }

    public static void reportClick(Context context, AdInfo info, int index, BitmaskSource session, Object ad) {
        reportItem(context, EVENT_CLICK, info, index, session, 2);
    }

    public static void reportView(Context context, AdInfo info, int index, BitmaskSource session, Object ad) {
        reportItem(context, EVENT_SHOW, info, index, session, 4);
    }

    public static void reportItem(Context context, int eventId, AdInfo info, int index, BitmaskSource session, int flag) {
        if (session != null) {
            if ((session.getCount(index) & flag) != 0) {
                return;
            }
            session.addCount(index, flag);
        }
        report(context, eventId, info, index);
    }

    /** A download's state as OkDownload's StatusUtil tells it. */
    public static DownloadState getStatus(com.liulishuo.okdownload.DownloadTask task) {
        return DownloadState.valueOf(com.liulishuo.okdownload.StatusUtil.getStatus(task).name());
    }

    /** The breakpoint of a download left part way, or null. */
    public static com.liulishuo.okdownload.core.breakpoint.BreakpointInfo getBreakpoint(com.liulishuo.okdownload.DownloadTask task) {
        return com.liulishuo.okdownload.StatusUtil.getCurrentInfo(task);
    }

    public static void showToast(final Context context, final String text) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** A folder under the app's cache folder, e.g. cache/video for the media cache; made when missing. */
    public static java.io.File getCacheDir(Context context, String name, String sub) {
        java.io.File dir = new java.io.File(new java.io.File(context.getCacheDir(), name), sub);
        dir.mkdirs();
        return dir;
    }

    /** The disk cache of a media type (1 video, 2 image), opened on its own folder; null when it cannot be. */
    public static com.jakewharton.disklrucache.DiskLruCache getDiskCache(Context context, int type) {
        try {
            return com.jakewharton.disklrucache.DiskLruCache.open(getCacheDir(context, "media", type == 1 ? "video" : "image"),
                    1, 1, type == 1 ? 300L * 1024 * 1024 : 50L * 1024 * 1024);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Requests tracking urls in the background, each macro of the map replaced by its value. */
    public static void report(java.util.List<String> urls, java.util.Map<String, Object> macros) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            String filled = url;
            if (macros != null) {
                for (java.util.Map.Entry<String, Object> macro : macros.entrySet()) {
                    filled = filled.replace(macro.getKey(), Uri.encode(String.valueOf(macro.getValue())));
                }
            }
            final String target = filled;
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    EventReporter.sendGet(target);
                }
            });
        }
    }

    /**
     * Opens an ad's landing page in the SDK's detail screen (AdDetailActivity), with the click's request id,
     * whether the page is checked against the base url and codes, and the click's context; false when it cannot.
     */
    public static boolean openUrl(Context context, String requestId, String url, boolean check, String baseUrl,
                                  String checkCodes, String kvContext) {
        try {
            if (context == null || android.text.TextUtils.isEmpty(detailActivityName)) {
                return false;
            }
            android.content.Intent intent = new android.content.Intent();
            intent.setClassName(context.getPackageName(), detailActivityName);
            intent.putExtra("url", url);
            intent.putExtra("requestId", requestId);
            intent.putExtra("check", check);
            intent.putExtra("baseUrl", baseUrl);
            intent.putExtra("checkCodes", checkCodes);
            intent.putExtra("kvContext", kvContext);
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * What an own ad's screen needs, kept under the ad's request id until the screen reads it
     * (RewardVideoAdImpl, RewardVideoController): its listener, its ad and its slot.
     */
    public static java.util.Map<String, InterstitialAdListener2> listeners;
    public static java.util.Map<String, AdData2> adResponses;
    public static java.util.Map<String, AdInfo> adConfigs;

    public static synchronized void prepare() {
        if (listeners == null) {
            listeners = new java.util.concurrent.ConcurrentHashMap<>();
            adResponses = new java.util.concurrent.ConcurrentHashMap<>();
            adConfigs = new java.util.concurrent.ConcurrentHashMap<>();
        }
    }

    public static void register(String key, InterstitialAdListener2 listener) {
        prepare();
        if (key != null && listener != null) {
            listeners.put(key, listener);
        }
    }

    public static void register(String key, AdData2 adData) {
        prepare();
        if (key != null && adData != null) {
            adResponses.put(key, adData);
        }
    }

    public static void register(String key, AdInfo adInfo) {
        prepare();
        if (key != null && adInfo != null) {
            adConfigs.put(key, adInfo);
        }
    }

    public static InterstitialAdListener2 getListener(String key) {
        return key == null || listeners == null ? null : listeners.get(key);
    }

    public static AdData2 getAdResponse(String key) {
        return key == null || adResponses == null ? null : adResponses.get(key);
    }

    public static AdInfo getAdConfig(String key) {
        return key == null || adConfigs == null ? null : adConfigs.get(key);
    }

    public static int getInteractionType(AdData2 adData) {
        return adData == null ? 0 : adData.interactionType;
    }

    /** An own ad's bidding values: its price and source. */
    public static java.util.HashMap<String, Object> buildExtraInfo(AdData2 adData) {
        java.util.HashMap<String, Object> info = new java.util.HashMap<>();
        if (adData != null) {
            info.put(AdConstants.BIDDING_PRICE, adData.bidPrice);
            info.put(AdConstants.BIDDING_ADN, adData.sourceName);
        }
        return info;
    }

    /** The notification of an app download (DownloadNotifier): its layout, opening contentIntent, in the SDK's quiet channel. */
    public static android.app.Notification buildNotification(android.app.NotificationManager manager, android.widget.RemoteViews views,
                                                             android.app.PendingIntent contentIntent) {
        Context context = AdSdkState.getContext();
        android.app.Notification.Builder builder;
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new android.app.NotificationChannel("starmsgad_download", "下载",
                    android.app.NotificationManager.IMPORTANCE_LOW));
            builder = new android.app.Notification.Builder(context, "starmsgad_download");
        } else {
            builder = new android.app.Notification.Builder(context);
        }
        return builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContent(views)
                .setContentIntent(contentIntent)
                .setOnlyAlertOnce(true)
                .build();
    }

    /** A native banner's view made by bindClickHandler: shown, failed, or closed by its close mark. */
    public interface BannerRenderCallback {
        void onRendered(android.view.ViewGroup adView, java.util.List<android.view.View> clickableViews);

        void onRenderFail();

        void onClose();
    }

    /**
     * Lays a network's native banner out (picture, title, description, button and a close mark) and
     * hands the view with its clickable parts to the callback; an ad with neither picture nor title
     * cannot be shown.
     */
    public static void bindClickHandler(Context context, NativeAdData2 ad, BannerRenderCallback callback) {
        String imageUrl = ad.getImageUrl();
        String title = ad.getTitle();
        if (android.text.TextUtils.isEmpty(imageUrl) && android.text.TextUtils.isEmpty(title)) {
            callback.onRenderFail();
            return;
        }
        android.widget.LinearLayout root = new android.widget.LinearLayout(context);
        root.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        if (!android.text.TextUtils.isEmpty(imageUrl)) {
            android.widget.ImageView image = new android.widget.ImageView(context);
            root.addView(image, new android.widget.LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1));
            ImageLoader loader = new ImageLoader();
            loader.url = imageUrl;
            loader.display(image);
        }
        android.widget.LinearLayout texts = new android.widget.LinearLayout(context);
        texts.setOrientation(android.widget.LinearLayout.VERTICAL);
        android.widget.TextView titleView = new android.widget.TextView(context);
        titleView.setText(title);
        texts.addView(titleView);
        android.widget.TextView descView = new android.widget.TextView(context);
        descView.setText(ad.getDesc());
        texts.addView(descView);
        android.widget.TextView button = new android.widget.TextView(context);
        button.setText(ad.getButtonText());
        texts.addView(button);
        root.addView(texts, new android.widget.LinearLayout.LayoutParams(0, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        android.widget.TextView close = new android.widget.TextView(context);
        close.setText("\u00d7");
        close.setOnClickListener(v -> callback.onClose());
        root.addView(close);
        java.util.List<android.view.View> clickable = new java.util.ArrayList<>();
        clickable.add(root);
        clickable.add(button);
        callback.onRendered(root, clickable);
    }

    /**
     * Fits content of contentWidth x contentHeight into the box (the target size, else the
     * container's size, else the screen): fullScreen covers the box, otherwise the content fits
     * inside it. Returns box width, box height, content width, content height.
     */
    public static int[] computeVideoSize(boolean fullScreen, android.widget.FrameLayout container, int targetWidth,
                                         int targetHeight, int contentWidth, int contentHeight) {
        int width = targetWidth > 0 ? targetWidth : container.getWidth();
        int height = targetHeight > 0 ? targetHeight : container.getHeight();
        if (width <= 0 || height <= 0) {
            width = DeviceInfo2.getScreenWidth(container.getContext());
            height = DeviceInfo2.getScreenHeight(container.getContext());
        }
        if (contentWidth <= 0 || contentHeight <= 0) {
            return new int[]{width, height, width, height};
        }
        float scaleX = (float) width / contentWidth;
        float scaleY = (float) height / contentHeight;
        float scale = fullScreen ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        return new int[]{width, height, (int) (contentWidth * scale), (int) (contentHeight * scale)};
    }

    /** Runs task on the view's queue, after its pending layout. */
    public static void post(android.view.View view, Runnable task) {
        view.post(task);
    }

    public static boolean isVideo(AdData2 ad) {
        return ad != null && ad.video != null && !android.text.TextUtils.isEmpty(ad.video.url);
    }

    /** The ad's first image (the video cover when it has no image), or null. */
    public static String getImageUrl(AdData2 ad) {
        return ad == null || ad.imageUrls == null || ad.imageUrls.isEmpty() ? null : ad.imageUrls.get(0);
    }

    /** Runs task once, the first time view is laid out and shown on screen. */
    public static void setVisibleListener(final android.view.View view, final Runnable task) {
        view.getViewTreeObserver().addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    task.run();
                }
                return true;
            }
        });
    }

    /**
     * The status line of an own ad's card (AdCloseDecorator): the download's text when there is one, else how the ad
     * opens (a shake, a tilt, a tap).
     */
    public static String buildStatusText(int status, String text, boolean shake, boolean tilt) {
        if (status != 0 && !android.text.TextUtils.isEmpty(text)) {
            return text;
        }
        return shake ? "摇一摇或点击了解更多" : tilt ? "扭一扭或点击了解更多" : "点击了解更多";
    }

    /** The speed-up task of an own reward video (SpeedUpRewardView) as the ad's extras name it; none takes its defaults. */
    public static String getTaskName(AdData2 ad) {
        return ad.extraMap != null ? ad.extraMap.get("taskName") : null;
    }

    public static long getRequiredSeconds(AdData2 ad) {
        try {
            return ad.extraMap != null && ad.extraMap.get("taskSeconds") != null ? Long.parseLong(ad.extraMap.get("taskSeconds")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getDurationDesc(AdData2 ad) {
        return ad.extraMap != null ? ad.extraMap.get("taskDuration") : null;
    }

    /** An own ad card's text line (BaseAdView3): the ad's description. */
    public static String getAdText(AdData2 ad) {
        return ad == null ? null : ad.getDescription();
    }

    /** An own ad card's title (BaseAdView3): the ad's app name, else its button text. */
    public static String getTitle(AdData2 ad) {
        if (ad == null) {
            return null;
        }
        return !android.text.TextUtils.isEmpty(ad.getAppName()) ? ad.getAppName() : ad.getButtonText();
    }

    /** 1 for a video ad, 0 for an image ad (BaseAdView3.isVideoAd). */
    public static int getAdType(AdData2 ad) {
        return isVideo(ad) ? 1 : 0;
    }

    /**
     * The width an own ad card draws at (BaseAdView3): the slot's width when it sets one, else the card's laid-out
     * width, else the screen's.
     */
    public static int computeAdWidth(Context context, ConfigurableLoader loader, int width, float ratioWidth, float ratioHeight) {
        if (loader != null && loader.adInfo != null && loader.adInfo.slotWidth > 0) {
            return ViewUtils.dpToPx(context, loader.adInfo.slotWidth);
        }
        return width > 0 ? width : context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The server's template of an own ad (its adStyle): 201 is the portrait interstitial (InterstitialAdController). */
    public static int getStyle(NativeAdContainer2 ad) {
        AdData2 data = ad != null ? ad.getMediaInfo() : null;
        return data != null ? data.adStyle : 0;
    }

    /** The card's tap square (TinyViewRenderer) shows when the ad's play config asks slot type B 1 or 3. */
    public static boolean isTinyViewEnabled(int type, AdData2 ad) {
        return AdFlags.hasSecondaryFlag(1, ad) || AdFlags.hasSecondaryFlag(3, ad);
    }

    /** An own ad card's description line (FeedAdView, AdInfoCardView): the ad's description. */
    public static String getDescription(AdData2 ad) {
        return ad == null ? null : ad.getDescription();
    }
    /**
     * The app details a download link's "resType=api" answer gives (AdDialogTask), for the download
     * confirmation; null when the answer holds none.
     */
    public static DownloadAppInfo parseDownloadInfo(String url, String response) {
        try {
            JSONObject root = new JSONObject(response);
            JSONObject data = root.optJSONObject("data");
            if (data == null || data.optString("appName").isEmpty()) {
                return null;
            }
            DownloadAppInfo info = new DownloadAppInfo();
            info.appName = data.optString("appName");
            info.versionName = data.optString("versionName");
            info.developerName = data.optString("developerName");
            info.appSize = data.optString("appSize");
            info.description = data.optString("description");
            info.iconUrl = data.optString("iconUrl");
            info.privacyUrl = data.optString("privacyUrl");
            info.permissionsUrl = data.optString("permissionsUrl");
            info.functionDescUrl = data.optString("functionDescUrl");
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /** The init session the ad server answered last (AdEventReporter3). */
    public static AppSession session;

    public static void updateSession(AppSession appSession) {
        session = appSession;
    }

    /** Loads a slot's native ads ahead of their use (AdCacheManager4): the slot's plan is asked of the ad server as for a load. */
    public static void preload(Context context, AdConfig config, NativeAdLoadListener listener) {
        config.adType = 6;
        NativeAdLoader loader = new NativeAdLoader(context, config.adCount, listener);
        TimestampedEntry entry = new TimestampedEntry(config.codeId, AdSdkUtils.adTypeName(config.adType), loader);
        submitRequest(new AdResultCallback(entry, true), new AdPlanRequest(context, config));
    }
}
