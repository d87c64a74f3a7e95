package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the app offers its plugins (and the plugin-style parts of the app): context, settings, account, requests,
 * toasts and dialogs, events, navigation.
 */
public class PluginRely {
    private static final String TAG = "PluginRely";
    /** Clicks closer together than this are one click. */
    private static final long QUICK_CLICK_MS = 500;

    public static String URL_BASE_PHP = URL.URL_BASE_PHP;
    public static String URL_COVER_DOWNLOAD = URL.URL_COVER_DOWNLOAD;

    /** The general settings' file and its night mode key (Config_General.DEFAULT_FILE, "EnableNight"). */
    private static final String GENERAL_SETTING_FILE = "GeneralSetting";
    private static final String KEY_ENABLE_NIGHT = "EnableNight";

    /** The user's consent to the privacy policy and user agreement (ActivityConfigHelper's key). */
    public static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    /** The index of the time chosen for the alarm clock (the listening timer's options). */
    private static final String KEY_TIME_SELECT_INDEX = "alarm_clock_time_select_index";
    private static final long CLOCK_TICK_MS = 1000;

    private static long sLastClickTime;
    private static final List<ProxyAlarmClockCallback> sAlarmClockCallbacks = new CopyOnWriteArrayList<>();
    private static CountDownTimer sAlarmClock;
    private static long sClockingTime;

    /** Told how a download (a book's, or a chapter's of a voice book: the two ids) goes. */
    public interface OnDownloadStateChangedListener {
        void onStart(int type, int id);

        void onProgressChanged(int type, int id, int progress);

        void onError(int type, int id, Exception error);

        void onCompleted(int type, int id);

        void onStop(int type, int id);

        void onCancelFee(int type, int id);

        void onWait(int type, int id);

        /** The download's task was loaded (taken up again). */
        default void onLoadTasker(int type, int id) {
        }
    }

    /** Told the time left of the alarm clock each second, and when it rings. */
    public interface ProxyAlarmClockCallback {
        void clockTimer(long millisUntilFinished);

        void clockTimerFinish();
    }

    /** The outcome of a request made through getUrlString/postUrlString (codes of AbsHttpChannel). */
    public interface IPluginHttpListener {
        void onHttpEvent(int what, Object result, Object... params);
    }

    public static Context getAppContext() {
        return APP.getAppContext();
    }

    public static String getAppName() {
        return APP.getString(com.vellelor.iReaderFree.R.string.app_name);
    }

    /** Whether the night mode of the general settings is on. */
    public static boolean getEnableNight() {
        return getAppContext().getSharedPreferences(GENERAL_SETTING_FILE, APP.getPreferenceMode()).getBoolean(KEY_ENABLE_NIGHT, false);
    }

    public static boolean isDebuggable() {
        return (getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Activity getCurrActivity() {
        return APP.getCurrActivity();
    }

    public static Handler getIreaderHander() {
        return IreaderApplication.getInstance().getHandler();
    }

    public static void runOnUiThread(Runnable r) {
        IreaderApplication.getInstance().runOnUiThread(r);
    }

    public static Drawable getDrawable(int resId) {
        return APP.getResources().getDrawable(resId);
    }

    public static int getColor(int resId) {
        return APP.getResources().getColor(resId);
    }

    public static int getDimen(int resId) {
        return APP.getResources().getDimensionPixelSize(resId);
    }

    public static int getDisplayWidth() {
        return DeviceInfor.DisplayWidth();
    }

    public static int getDisplayHeight() {
        return DeviceInfor.DisplayHeight();
    }

    public static int getStatusBarHeight() {
        int id = APP.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? APP.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String getChannelId() {
        return Device.getChannelId();
    }

    public static int getNetTypeImmediately() {
        return Device.getNetType();
    }

    public static long getServerTimeOrPhoneTime() {
        return Util.getServerTimeOrPhoneTime();
    }

    public static String getUserName() {
        return Account.getInstance().getUserName();
    }

    public static boolean isLoginSuccess() {
        return Account.getInstance().isLogin();
    }

    // ---- the alarm clock (stops listening after a chosen time) ----

    public static List<ProxyAlarmClockCallback> getAlarmClockCallbacks() {
        return sAlarmClockCallbacks;
    }

    public static void addClockTimerCallback(ProxyAlarmClockCallback callback) {
        if (callback != null && !sAlarmClockCallbacks.contains(callback)) sAlarmClockCallbacks.add(callback);
    }

    public static void removeClockTimerCallback(ProxyAlarmClockCallback callback) {
        sAlarmClockCallbacks.remove(callback);
    }

    /** Starts (again) the alarm clock: it rings after millis; the callbacks hear it each second on the main thread. */
    public static void startAlarmClock(long millis) {
        runOnUiThread(() -> {
            if (sAlarmClock != null) sAlarmClock.cancel();
            sClockingTime = millis;
            sAlarmClock = new CountDownTimer(millis, CLOCK_TICK_MS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sClockingTime = millisUntilFinished;
                    for (ProxyAlarmClockCallback callback : sAlarmClockCallbacks) callback.clockTimer(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    sClockingTime = 0;
                    sAlarmClock = null;
                    for (ProxyAlarmClockCallback callback : sAlarmClockCallbacks) callback.clockTimerFinish();
                }
            }.start();
        });
    }

    public static void cancelAlarmClock() {
        if (sAlarmClock != null) sAlarmClock.cancel();
        sAlarmClock = null;
        sClockingTime = 0;
    }

    /** The time left before the alarm clock rings; 0 when none is set. */
    public static long getClockingTime() {
        return sClockingTime;
    }

    public static void setTimeSelectIndex(int index) {
        SPHelper.getInstance().setInt(KEY_TIME_SELECT_INDEX, index);
    }

    // ---- the shelf's books ----

    /** The file of the kept book with this online id; null when there is none. */
    public static String getBookItemFile(int bookId) {
        BookItem book = DBAdapter.getInstance().queryBookID(bookId);
        return book == null ? null : book.mFile;
    }

    /** Whether the book with this online id stands on the shelf (not hidden). */
    public static boolean isExistInBookshelf(int bookId) {
        return onShelf(bookId > 0 ? DBAdapter.getInstance().queryBookID(bookId) : null);
    }

    /** Whether the book at the path, or else the one with the online id, stands on the shelf. */
    public static boolean isExistInBookshelf(String path, int bookId) {
        return onShelf(DBAdapter.getInstance().queryBook(path)) || isExistInBookshelf(bookId);
    }

    private static boolean onShelf(BookItem book) {
        return book != null && !book.mShelfHide && DBAdapter.getInstance().queryShelfItemClassById(book.mID) != null;
    }

    /** Whether the user agreed to the privacy policy and the user agreement (on the welcome screen). */
    public static boolean isAllowPrivacyAndAgreement() {
        return SPHelper.getInstance().getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public static void setAllowPrivacyAndAgreement(boolean agreed) {
        SPHelper.getInstance().setBoolean(KEY_PRIVACY_AGREED, agreed);
        com.milavex.sdk.PrivacyChecker.setPrivacyConsent(agreed);
    }

    public static String appendURLParam(String url) {
        return URL.appendURLParam(url);
    }

    /** Adds the user, the time and the signature over the sorted parameters. */
    public static void addSignParam(Map<String, String> params) {
        params.put("usr", getUserName());
        com.torbedor.iReader.account.AccountSigner.sign(params);
    }

    public static boolean getSPBoolean(String key, boolean def) {
        return SPHelper.getInstance().getBoolean(key, def);
    }

    public static void setSPBoolean(String key, boolean value) {
        SPHelper.getInstance().setBoolean(key, value);
    }

    public static String getSPString(String key, String def) {
        return SPHelper.getInstance().getString(key, def);
    }

    public static void setSPString(String key, String value) {
        SPHelper.getInstance().setString(key, value);
    }

    public static void showToast(String text) {
        APP.showToast(text);
    }

    public static void zyShowToast(String text) {
        APP.showToast(text);
    }

    public static void showProgressDialog(String message) {
        APP.showProgressDialog(message);
    }

    public static void hideProgressDialog() {
        APP.hideProgressDialog();
    }

    /** True for a click that follows the last one too closely. */
    public static boolean inQuickClick() {
        long now = System.currentTimeMillis();
        boolean quick = now - sLastClickTime < QUICK_CLICK_MS;
        sLastClickTime = now;
        return quick;
    }

    public static void logI(String tag, String msg) {
        LOG.I(tag, msg);
    }

    public static void reportCustomErr(String message, String type) {
        reportCustomErr(message, type, null);
    }

    public static void reportCustomErr(String message, String type, Map<String, String> extra) {
        LOG.E(TAG, type + " : " + message + (extra == null ? "" : " " + extra));
    }

    /** Reports an exception the page caught; it is not thrown again. */
    public static void throwCustomCrash(String type, Throwable e) {
        LOG.E(TAG, type + " : " + e, e);
    }

    public static void sendLocalBroadcast(String action) {
        LocalBroadcastManager.getInstance(getAppContext()).sendBroadcast(new Intent(action));
    }

    public static void overridePendingTransition() {
        Activity activity = getCurrActivity();
        if (activity != null) activity.overridePendingTransition(0, 0);
    }

    /** Switches the edge swipe of the screen in front on or off. */
    public static void enableGesture(boolean enable) {
        Activity activity = getCurrActivity();
        if (activity instanceof ActivityBase) ((ActivityBase) activity).setGuestureEnable(enable);
    }

    /** The cover fragment on top of the activity's screen. */
    public static Object getTopFragment(Activity activity) {
        return activity instanceof ActivityBase ? ((ActivityBase) activity).getCoverFragmentManager().getTopFragment() : null;
    }

    /** Opens the main screen on the tab (MainTabConfig's tab types). */
    public static void jumpToMainPage(Activity activity, int tab) {
        Context context = activity == null ? getAppContext() : activity;
        Intent intent = new Intent(context, ActivityBookShelf.class);
        intent.putExtra(MainTabFragment.KEY_TAB, tab);
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static <T> T jsonToObject(String json, Class<T> type) throws com.torbedor.iReader.exception.JSONCodeException, org.json.JSONException {
        try {
            return JSON.parseObject(json, type);
        } catch (Exception e) {
            throw new org.json.JSONException(String.valueOf(e.getMessage()));
        }
    }

    public static void event(String eventId, Map<String, String> args) {
        BEvent.event(eventId, args);
    }

    public static void clickEvent(EventMapData data, boolean immediately, Object unused) {
        BEvent.clickEvent(data, immediately, unused);
    }

    public static void showEvent(EventMapData data, boolean immediately, Object unused) {
        BEvent.showEvent(data, immediately, unused);
    }

    public static void getUrlString(boolean useCache, String url, IPluginHttpListener listener, Object... params) {
        getUrlString(useCache, false, url, listener, params);
    }

    /** GET url; with useCache a cached answer comes first, with saveCache the answer is cached. */
    public static void getUrlString(boolean useCache, boolean saveCache, String url, IPluginHttpListener listener, Object... params) {
        int type = HttpChannel.GET_URL_REQUEST | (useCache ? HttpChannel.GET_URL_USE_CACHE : 0)
                | (saveCache || useCache ? HttpChannel.GET_URL_SAVE_CACHE : 0);
        channel(listener, params).getUrlString(url, type, 0);
    }

    public static void postUrlString(boolean useCache, String url, IPluginHttpListener listener, Object tag, String body) {
        channel(listener, tag).getUrlString(url, body == null ? new byte[0] : body.getBytes(Util.UTF_8));
    }

    private static HttpChannel channel(IPluginHttpListener listener, Object... params) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener((AbsHttpChannel ch, int what, Object result) -> {
            if (listener != null) listener.onHttpEvent(what, result, params);
        });
        return channel;
    }

    /** Opens a page path or web address over the activity (PluginOpener.open). */
    public static boolean startActivityOrFragment(Activity activity, String url, Bundle args) {
        return PluginOpener.open(activity, url, args, -1, true);
    }

    /** Loads the image at url (kept in the cache folder) into the view. */
    public static void loadImage(ImageView view, String url, int width, int height, Bitmap.Config config) {
        loadImage(url, new ZyImageLoaderListener() {
            @Override
            public void onResponse(Bitmap bitmap, String u, boolean isLocal) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onError(Exception exception, String u, Drawable error) {
            }
        }, width, height, config);
    }

    public static void loadImage(String url, ZyImageLoaderListener listener) {
        loadImage(url, listener, 0, 0, Bitmap.Config.ARGB_8888);
    }

    /** Loads the image at url, kept in the cache folder; the listener gets it on the main thread. */
    public static void loadImage(String url, ZyImageLoaderListener listener, int width, int height, Bitmap.Config config) {
        String localPath = PATH.getCacheDir() + MD5.getMD5(url);
        VolleyLoader.getInstance().get(url, localPath, new ImageListener() {
            @Override
            public void onResponse(ImageContainer container, boolean isImmediate) {
                if (listener != null) listener.onResponse(container.getBitmap(), url, isImmediate);
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
                if (listener != null) listener.onError(error, url, null);
            }
        });
    }

    /** appendURLParam, plus the anti-fraud device id ("smboxid") when the device has one. */
    public static String appendURLParamAndBoxId(String url) {
        String boxId = com.torbedor.app.did.provider.ShumeiIdProvider.INSTANCE.peekCachedId();
        url = appendURLParam(url);
        return android.text.TextUtils.isEmpty(boxId) ? url : url + "&smboxid=" + android.net.Uri.encode(boxId);
    }

    /** Puts the kept book with this online id back on the shelf (a hidden one shows again). */
    public static void addToBookShelf(int bookId) {
        BookItem book = bookId > 0 ? DBAdapter.getInstance().queryBookID(bookId) : null;
        if (book != null && book.mShelfHide) {
            book.mShelfHide = false;
            DBAdapter.getInstance().updateBook(book);
            com.torbedor.iReader.bookshelf.manager.BookshelfManager.getInstance().markNeedReload();
            com.torbedor.iReader.bookshelf.manager.BookshelfManager.getInstance().notifyShelfChanged();
        }
    }

    /** A command the server sends for the web pages' action runner (JavascriptAction), run on the main thread. */
    public static void invokeJavascriptActionDoCommend(String command) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> new com.torbedor.iReader.online.JavascriptAction(null).handle(command));
    }

    /** Opens the login screen over activity (named: the account part's screen). */
    public static void login(Activity activity) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dorvadex.account.Login.ui.LoginActivity");
        activity.startActivity(intent);
    }

    /** Whether the user keeps personalised recommendations on (the general config's per-user switch). */
    public static boolean getEnableRecommend() {
        return com.torbedor.iReader.read.Config.Config_General.getEnableRecommend();
    }

    /** How dark the night shade laid over pages is: 0.4 black, the alpha of Util's night filter (0x66). */
    public static float getNightPercentDim() {
        return 0x66 / 255f;
    }

    /** The play state of the audio book with this id in the voice player (3: playing). */
    public static int getPlayState(int bookId) {
        return com.torbedor.iReader.voice.media.VoicePlayerManager.getInstance().getPlayState(bookId);
    }

    /** Whether the screen on top is the reader (Activity_BookBrowser_TXT). */
    public static boolean isReadingPage() {
        Activity activity = APP.getCurrActivity();
        return activity != null && "com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT".equals(activity.getClass().getName());
    }

    public static void reportCustomErr(String message, String type, Throwable e, Map<String, String> extra) {
        LOG.E(TAG, type + " : " + message + (extra == null ? "" : " " + extra), e);
    }

    /** Whether the main screen shows the welfare tab. */
    public static boolean isInWelfare() {
        return com.torbedor.iReader.bookshelf.manager.MainTabConfig.currentTab == com.torbedor.iReader.bookshelf.manager.MainTabConfig.TAB_WELFARE;
    }

    /** Shows the placeholder until the image at url is loaded into the view (placeholderRes names the same art). */
    public static void loadImage(ImageView view, String url, int width, int height, int placeholderRes, Drawable placeholder,
                                 Bitmap.Config config) {
        view.setImageDrawable(placeholder);
        if (!android.text.TextUtils.isEmpty(url)) {
            loadImage(view, url, width, height, config);
        }
    }

    /** A dictionary a dictionary plugin brings: made ready on the folder its files stand in. */
    public interface IDict {
        void initDict(android.content.Context context, String dictDir);
    }

    /** Why the system's OAID could not be read (OaidCertManager), null while nothing failed; sent with the start report. */
    public static String oiadErrMsg;

    /** The kept gold task of this id (GoldTasknd), without asking the server; null while none is kept. */
    public static com.torbedor.iReader.task.gold2.bean.GoldTasknd getTaskNoCheckNet(int id) {
        return com.torbedor.iReader.task.gold2.bean.GoldTasknd.getKept(id);
    }

    /** An ad show event of a plugin: the event's fields with the plugin's name and version, as a show event. */
    public static void adShowEvent2(Map<String, String> eventParams, String pluginName, String pluginVersion) {
        Map<String, String> data = new java.util.HashMap<>(eventParams);
        data.put("plugin_name", pluginName);
        data.put("plugin_version", pluginVersion);
        BEvent.showEvent(data, false, null);
    }

    /* The reading screen's entries: opening books from a link, the book detail refresh, subscribing to a book. */

    /** Set when the book detail page must load again (a purchase after logging in changed it). */
    public static boolean mRefreshBookDetail;

    /** Whether the reader can be opened now: a screen of the app is shown to start it from. */
    public static boolean canOpenBookBroswer() {
        return APP.getCurrActivity() != null;
    }

    /** The reading history entry of the online book, null when it was never read. */
    public static com.torbedor.iReader.read.history.model.ReadHistoryModel getBookReadHistory(String bookId) {
        return readhistory.ReadHistoryDbHelper.getInstance().queryByBookId(bookId);
    }

    /** Opens the book file in the reader (the shelf's entry when it stands there). */
    public static void openBook(String path, boolean fromLink) {
        BookItem book = DBAdapter.getInstance().queryBook(path);
        if (book == null) {
            book = new BookItem();
            book.mFile = path;
        }
        com.torbedor.iReader.Entrance.EntranceJumper.openBook(book, null);
    }

    /** Opens the book where the history left it: its kept file, else as the shelf opens an online book. */
    public static void openBook(com.torbedor.iReader.read.history.model.ReadHistoryModel model) {
        BookItem book = model.bookPath == null ? null : DBAdapter.getInstance().queryBook(model.bookPath);
        if (book != null && com.torbedor.iReader.tools.FILE.isExist(book.mFile)) {
            com.torbedor.iReader.Entrance.EntranceJumper.openBook(book, null);
        } else {
            com.torbedor.iReader.bookshelf.manager.BookShelfOpener.openBook(model.getBookIdInt(), model.bookName, model.type, null, false, null);
        }
    }

    /** Opens the reader with the arguments (the book id and its key, ...). */
    public static void openBook(android.os.Bundle args, boolean fromLink) {
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(APP.getAppContext(), "com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT");
        intent.putExtras(args);
        APP.startActivity(intent);
    }

    /** Whether the reading screen's top tools sit under a shown status bar. */
    public static boolean isNeedTopPadding() {
        return com.torbedor.iReader.read.Config.ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar;
    }

    /** Subscribes the user to the online book's updates on the server. */
    public static void subscribeBook(int bookId) {
        if (bookId <= 0) {
            return;
        }
        new HttpChannel().getUrlString(URL.appendURLParam(URL.URL_BASE_PHP + "/zyuc/api/book_subscribe?bid=" + bookId));
    }

    /** GET url on this thread (call it off the main thread); the answer or the failure reaches the listener before it returns. */
    public static void getUrlStringSync(String url, IPluginHttpListener listener) {
        channel(listener).getUrlStringSync(url, (byte[]) null);
    }

    /** vod: a resource's exposure (a short drama whose first frame showed): its id and type, as a show event sent at once. */
    public static void readReport(String resId, String resType) {
        Map<String, String> data = new java.util.HashMap<>();
        data.put("page_type", resType);
        data.put("page_key", resId);
        BEvent.showEvent(data, true, null);
    }

    /** Answers a download task's book info request (DownloadTask2.loadBookInfo). */
    public interface OnLoadBookInfoListener {
    }

    /** Answers a download task's chapter (list) request (DownloadTask2.loadChapter, loadChapterList). */
    public interface OnChapterLoadListener {
    }
}
