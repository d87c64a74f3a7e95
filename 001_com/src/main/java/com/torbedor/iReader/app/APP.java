package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.webkit.WebView;
import android.widget.Toast;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.List;
import java.util.Map;

/**
 * The app's static facade: context, resources, the activity in front and its handler, toasts and dialogs.
 */
public class APP {
    private static final String TAG = "APP";

    /** Told when a dialog or progress dialog is cancelled; tag is the one given when it was shown. */
    public interface DialogListener {
        void onCancel(Object tag);
    }

    public interface DialogCancelListener extends DialogListener {
    }

    public interface ProgressCancelListener extends DialogListener {
    }

    public interface OnProgressCancelListener extends DialogListener {
    }

    public static boolean isScreenPortrait = true;
    public static boolean isInMultiWindowMode;
    public static boolean isInMultiWindowBottom;
    public static boolean sIsFontground;
    public static long backgroundTime;
    public static boolean closeCircleConfig;
    public static boolean isContinueReadHasShow;
    public static boolean forbiddenShowBookDetailPatch;
    /** Two web pages may stay in a web container at once. */
    public static boolean is2Web;
    public static long mWatchVIDEODownLoadTime;
    public static String mSearchKey;
    public static String mCurOpenReadFrom;
    public static String mCurOpenReadBillboard;
    public static String mSlideHorLinePosition;
    public static Activity welcomeActivity;
    /** The shelf's handler while the main screen exists. */
    public static Handler mBookShelfHandler;

    private static boolean sEnableScrollToLeft = true;
    private static boolean sEnableScrollToRight = true;
    private static boolean sSwitchUser;
    private static WeakReference<Activity> sCurrActivity = new WeakReference<>(null);
    private static Toast sToast;
    /** The book whose file the server no longer has: it is downloaded again before it is read. */
    private static BookItem sReDownloadBookItem;

    public static Context getAppContext() {
        return IreaderApplication.getInstance();
    }

    public static boolean isInited() {
        return IreaderApplication.getInstance() != null;
    }

    public static Resources getResources() {
        return getAppContext().getResources();
    }

    public static String getString(int resId) {
        return getAppContext().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return getAppContext().getString(resId, args);
    }

    /** The string resource named nameKey, or def where there is none. */
    public static String getString(String nameKey, String def) {
        int id = nameKey == null ? 0 : getResources().getIdentifier(nameKey, "string", getPackageName());
        return id == 0 ? def : getAppContext().getString(id);
    }

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    public static int getPreferenceMode() {
        return Context.MODE_PRIVATE;
    }

    public static LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context == null ? getAppContext() : context);
    }

    public static void getMetrics(DisplayMetrics metrics) {
        metrics.setTo(getResources().getDisplayMetrics());
    }

    public static Activity getCurrActivity() {
        return sCurrActivity.get();
    }

    public static void setCurrActivity(Activity activity) {
        sCurrActivity = new WeakReference<>(activity);
    }

    public static boolean isTopActivity(Activity activity) {
        return activity != null && activity == getCurrActivity();
    }

    /** The handler of the activity in front (its messages reach ActivityBase.handleMessage), else the app's. */
    public static Handler getCurrHandler() {
        Activity activity = getCurrActivity();
        if (activity instanceof ActivityBase && !activity.isFinishing()) {
            return ((ActivityBase) activity).getHandler();
        }
        return IreaderApplication.getInstance().getHandler();
    }

    public static void sendMessage(int what, Object obj) {
        Message.obtain(getCurrHandler(), what, obj).sendToTarget();
    }

    public static void sendMessage(int what, int arg1, int arg2) {
        Message.obtain(getCurrHandler(), what, arg1, arg2).sendToTarget();
    }

    public static void sendMessage(int what, Object obj, int arg1) {
        Message.obtain(getCurrHandler(), what, arg1, 0, obj).sendToTarget();
    }

    public static void sendMessage(int what, Object obj, Bundle data) {
        Message msg = Message.obtain(getCurrHandler(), what, obj);
        msg.setData(data);
        msg.sendToTarget();
    }

    public static void sendEmptyMessage(int what) {
        getCurrHandler().sendEmptyMessage(what);
    }

    public static void sendEmptyMessage(int what, long delayMillis) {
        getCurrHandler().sendEmptyMessageDelayed(what, delayMillis);
    }

    public static void removeMessage(int what) {
        getCurrHandler().removeMessages(what);
        IreaderApplication.getInstance().getHandler().removeMessages(what);
    }

    public static void showToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static void showToast(CharSequence text, int duration) {
        if (text == null || text.length() == 0) return;
        IreaderApplication.getInstance().runOnUiThread(() -> {
            if (sToast != null) sToast.cancel();
            sToast = Toast.makeText(getAppContext(), text, duration);
            sToast.show();
        });
    }

    public static void showProgressDialog(String message) {
        showProgressDialog(message, null, null);
    }

    public static void showProgressDialog(String message, DialogListener listener) {
        showProgressDialog(message, listener, null);
    }

    public static void showProgressDialog(String message, DialogListener listener, Object tag) {
        Activity activity = getCurrActivity();
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).showProgressDialog(message, listener, tag);
        }
    }

    public static void showProgressDialog(Activity activity, String message, DialogListener listener) {
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).showProgressDialog(message, listener, null);
        }
    }

    public static void hideProgressDialog() {
        Activity activity = getCurrActivity();
        if (activity instanceof ActivityBase) {
            ((ActivityBase) activity).hideProgressDialog();
        }
    }

    /** A dialog over the activity in front, buttons from a string array; the button pressed goes to listener. */
    public static void showDialog(String title, String content, int buttonsArrayId, IDefaultFooterListener listener) {
        showDialog_custom(title, content, buttonsArrayId, listener, true, null);
    }

    public static void showDialog(String title, String content, IDefaultFooterListener listener) {
        Activity activity = getCurrActivity();
        if (activity instanceof ActivityBase) {
            AlertDialogController controller = ((ActivityBase) activity).getAlertDialogController();
            controller.setListenerResult(listener);
            controller.showDialog(activity, content, title);
        }
    }

    public static void showDialog_custom(String title, String content, int buttonsArrayId, IDefaultFooterListener listener,
                                         boolean cancelable, Object data) {
        Activity activity = getCurrActivity();
        if (activity instanceof ActivityBase) {
            AlertDialogController controller = ((ActivityBase) activity).getAlertDialogController();
            controller.setListenerResult(listener);
            controller.showDialog(activity, content, title, buttonsArrayId, cancelable);
        }
    }

    public static void startActivity(Intent intent) {
        Activity activity = getCurrActivity();
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getAppContext().startActivity(intent);
        }
    }

    public static void startActivityForResult(Intent intent, int requestCode) {
        Activity activity = getCurrActivity();
        if (activity != null) activity.startActivityForResult(intent, requestCode);
    }

    public static void openURLByBrowser(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public static void setEnableScrollToLeft(boolean enable) {
        sEnableScrollToLeft = enable;
    }

    public static void setEnableScrollToRight(boolean enable) {
        sEnableScrollToRight = enable;
    }



    /** Set while a login switches to another account. */
    public static void setSwitchUser(boolean switchUser) {
        sSwitchUser = switchUser;
    }


    public static void pauseWebViewTimers() {
        new WebView(getAppContext()).pauseTimers();
    }

    public static void resumeWebViewTimers() {
        new WebView(getAppContext()).resumeTimers();
    }

    public static boolean isMainProcess() {
        return getPackageName().equals(getProcessName());
    }

    /** The push (UM) service's own process. */
    public static boolean isUMProcess() {
        String name = getProcessName();
        return name != null && name.endsWith(":channel");
    }

    private static String getProcessName() {
        ActivityManager am = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        }
        return getPackageName();
    }

    /** Asks the server for its clock (the Date of a HEAD answer), which the DRM checks and dated features go by. */
    public static void initDrmTimeStamp() {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener((AbsHttpChannel ch, int what, Object result) -> {
            if (what != AbsHttpChannel.EVENT_HEAD || !(result instanceof Map)) return;
            for (Map.Entry<?, ?> header : ((Map<?, ?>) result).entrySet()) {
                if (!"Date".equalsIgnoreCase(String.valueOf(header.getKey()))) continue;
                Object value = header.getValue();
                if (value == null) return;
                try {
                    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                    format.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Util.setServerTime(format.parse(String.valueOf(value)).getTime());
                } catch (ParseException e) {
                    LOG.e(e);
                }
            }
        });
        channel.getUrlHead(URL.URL_BASE_PHP);
    }

    public static void setReDownloadBookItem(BookItem book) {
        sReDownloadBookItem = book;
    }

    /** Forgets the state of the book that was read (on leaving the reader). */
    public static void clearBookStatus() {
        sReDownloadBookItem = null;
    }

    /** showDialog with data handed to the dialog controller along with the buttons. */
    public static void showDialog(String title, String content, int buttonsArrayId, IDefaultFooterListener listener, Object data) {
        showDialog_custom(title, content, buttonsArrayId, listener, true, data);
    }

    /** A message made by the caller, to the handler of the activity in front. */
    public static void sendMessage(Message msg) {
        getCurrHandler().sendMessage(msg);
    }

    /** The app's current theme as code reads it: colours come from the theme in use (ThemeManager, a skin or the app's own). */
    public static final com.torbedor.iReader.theme.ITheme mITheme = new com.torbedor.iReader.theme.ITheme() {
        @Override
        public int loadColor(int colorResId) {
            return com.torbedor.iReader.theme.loader.ThemeManager.getInstance().getColor(colorResId);
        }
    };

    /** showDialog with the default buttons (cancel, ok); data, as in showDialog_custom, is not shown. */
    public static void showDialog(String title, String content, IDefaultFooterListener listener, Object data) {
        showDialog(title, content, listener);
    }

    /** Asks the server for the extra info of the books (online ids, comma separated) and keeps each in the extra table. */
    public static void getBooksExtraInfo(String bookIds) {
        com.torbedor.net.HttpChannel channel = new com.torbedor.net.HttpChannel();
        channel.setOnHttpEventListener((ch, what, result) -> {
            if (what != com.torbedor.net.AbsHttpChannel.EVENT_STRING) return;
            try {
                org.json.JSONObject json = new org.json.JSONObject((String) result);
                if (json.optInt("code", -1) != 0) return;
                org.json.JSONArray body = json.getJSONArray("body");
                for (int i = 0; i < body.length(); i++) {
                    org.json.JSONObject book = body.getJSONObject(i);
                    com.torbedor.iReader.DB.DBAdapter.getInstance().insertBookExtra(book.getInt("bookId"), book.toString());
                }
            } catch (Exception e) {
                com.torbedor.iReader.tools.LOG.e(e);
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_BOOKS_EXTRA_INFO + "?bids=" + Uri.encode(bookIds)));
    }

    /** A message whose data is the bundle (read with getData, e.g. the reader's 123 of a finished book download), arg1 with it. */
    public static void sendMessage(int what, Bundle data, int arg1) {
        Message msg = Message.obtain(getCurrHandler(), what, arg1, 0);
        msg.setData(data);
        msg.sendToTarget();
    }
}
