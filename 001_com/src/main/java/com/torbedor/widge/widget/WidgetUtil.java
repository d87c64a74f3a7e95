package com.torbedor.widge.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;

import java.util.List;

/** The app's home-screen widget: adding it to the home screen, and the state of opening a book from it. */
public class WidgetUtil {
    private static final String KEY_DIALOG_COUNTS = "widget_dialog_counts_";

    /** A tap on the widget asked to read the book aloud: the reader starts it once the book is open. */
    public static boolean needOpenTTSOnOpenBookSuccess;

    /** Whether the widget's tap came through the start screen, which may show its screen ad. */
    public static boolean isCanShowScreenAd(Intent intent) {
        return intent != null && intent.getBooleanExtra("SCHEME_CAN_SHOW_SCREEN_AD", false);
    }

    /** Asks the launcher to add the app's widget to the home screen, where the launcher can (Android 8 and later). */
    public static void autoAddWidget() {
        Context context = APP.getAppContext();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null || !manager.isRequestPinAppWidgetSupported()) {
            return;
        }
        List<AppWidgetProviderInfo> providers = manager.getInstalledProvidersForPackage(context.getPackageName(), null);
        if (providers != null && !providers.isEmpty()) {
            manager.requestPinAppWidget(providers.get(0).provider, null, null);
        }
    }

    /** How often the dialog offering the widget (by the dialog's key) was shown. */
    public static int getShowWidgetDialogCounts(String key) {
        return SPHelper.getInstance().getInt(KEY_DIALOG_COUNTS + key, 0);
    }

    public static void setShowWidgetDialogCounts(String key, int count) {
        SPHelper.getInstance().setInt(KEY_DIALOG_COUNTS + key, count);
    }
}
