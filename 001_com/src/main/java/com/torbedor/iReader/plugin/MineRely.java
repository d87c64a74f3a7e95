package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;

import org.json.JSONObject;

/**
 * What the "me" part offers the rest of the app: the analytics service's custom events, and account changes.
 */
public class MineRely {
    /** A custom event of the analytics service. */
    public static void sensorsTrack(String event, JSONObject properties) {
        SensorsDataAutoTrackHelper.trackEvent(event, properties);
    }

    public static boolean isAllowPrivacyAndAgreement() {
        return PluginRely.isAllowPrivacyAndAgreement();
    }

    public static void addGlobalAccountChangeCallback(IAccountChangeCallback callback) {
        Account.getInstance().addAccountChangeCallback(callback);
    }

    public static void removeGlobalAccountChangeCallback(IAccountChangeCallback callback) {
        Account.getInstance().removeAccountChangeCallback(callback);
    }

    /** How long the user read today (the reading time recorded today). */
    public static int getTodayReadDepth() {
        return com.torbedor.iReader.tools.Util.getTodayReadingTime();
    }

    /**
     * Asks the user to rate the app in the app store: once, unless force. The dialog shown, or null when it was not
     * (asked before, or no screen).
     */
    public static Dialog showEvaluationDialog(boolean force, String from) {
        Activity activity = APP.getCurrActivity();
        if (activity == null || activity.isFinishing()) return null;
        if (!force && SPHelper.getInstance().getBoolean("sp_key_evaluation_asked", false)) return null;
        SPHelper.getInstance().setBoolean("sp_key_evaluation_asked", true);
        return new AlertDialog.Builder(activity)
                .setMessage(com.vellelor.iReaderFree.R.string.evaluation_ask_ui)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        APP.showToast(APP.getString(com.vellelor.iReaderFree.R.string.evaluation_no_market_ui));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** The raw resource of the page loading animation (a jumping dot). */
    public static int getRawJumpResources() {
        return com.vellelor.iReaderFree.R.raw.loading_jump_ui;
    }

    /** Set when a reward video was handed to the ad plugin to play (VideoAdBridge.showVideoAndSetPlay). */
    public static volatile boolean sPlayRewardVideo;

    public static void setPlayRewardVideo(boolean play) {
        sPlayRewardVideo = play;
    }

    /**
     * The main screen's tab a link names: its "tab" parameter or, without one, the link itself ("bookshelf",
     * "bookstore", "welfare", "discovery", "mine"); -1 when it names none.
     */
    public static int parseTabIndex(String url) {
        if (android.text.TextUtils.isEmpty(url)) return -1;
        String tab = url.contains("?") ? Uri.parse(url).getQueryParameter("tab") : url;
        if ("bookshelf".equals(tab)) return com.torbedor.iReader.bookshelf.manager.MainTabConfig.TAB_SHELF;
        if ("bookstore".equals(tab)) return com.torbedor.iReader.bookshelf.manager.MainTabConfig.TAB_STORE;
        if ("welfare".equals(tab)) return com.torbedor.iReader.bookshelf.manager.MainTabConfig.TAB_WELFARE;
        if ("discovery".equals(tab)) return com.torbedor.iReader.bookshelf.manager.MainTabConfig.TAB_DISCOVER;
        if ("mine".equals(tab)) return com.torbedor.iReader.bookshelf.manager.MainTabConfig.TAB_MINE;
        return -1;
    }

    /**
     * Opens the login screen (extras: where it was asked from); at the next account change onLogin runs when an
     * account is logged in, onCancel (may be null) when none is.
     */
    public static void login(Activity activity, android.os.Bundle extras, final Runnable onLogin, final Runnable onCancel) {
        if (activity == null) {
            return;
        }
        final IAccountChangeCallback[] waiting = new IAccountChangeCallback[1];
        waiting[0] = new IAccountChangeCallback() {
            @Override
            public boolean onBeforeAccountChange(String oldName, String newName) {
                return false;
            }

            @Override
            public boolean onAfterAccountChange(String oldName, String newName) {
                removeGlobalAccountChangeCallback(waiting[0]);
                if (onLogin != null && PluginRely.isLoginSuccess()) {
                    onLogin.run();
                } else if (onCancel != null) {
                    onCancel.run();
                }
                return false;
            }
        };
        addGlobalAccountChangeCallback(waiting[0]);
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dorvadex.account.Login.ui.LoginActivity");
        if (extras != null) {
            intent.putExtra(com.dorvadex.account.Login.ui.LoginActivity.EXTRA_LAUNCHER_PARAM, extras);
        }
        activity.startActivity(intent);
    }

    /**
     * The number of this build among the app's sibling packages (the manifest's application meta-data
     * "multi_package_version"); 0 for the app's own package, which has none.
     */
    public static int getMultiPackageVersion() {
        try {
            android.content.pm.ApplicationInfo info = APP.getAppContext().getPackageManager()
                    .getApplicationInfo(APP.getAppContext().getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            return info.metaData == null ? 0 : info.metaData.getInt("multi_package_version", 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Whether this build is one of the app's sibling packages. */
    public static boolean isMultiPackage() {
        return getMultiPackageVersion() > 0;
    }

    /** Opens the login screen; nothing runs after it. */
    public static void login(Activity activity, android.os.Bundle extras, Runnable onLogin) {
        login(activity, extras, onLogin, null);
    }

    /** The slogans the reading page's info bar shows in turn. */
    public static String[] getReadSloganArray() {
        return APP.getResources().getStringArray(com.vellelor.iReaderFree.R.array.read_slogans);
    }

    /** Sends the reading tasks done to the server (for the account logged in). */
    public static void uploadTasks() {
        com.torbedor.iReader.task.TaskMgr.getInstance().uploadTasks();
    }

    private static String readPageTheme;
    private static int readPageBgColor;
    private static String readPageBgImage;
    private static boolean readPageNight;

    /** The reading page's theme changed: others get it through getReadPageThemeBundle. */
    public static synchronized void onReadPageThemeChange(String theme, com.torbedor.iReader.read.Core.RenderConfig config, boolean night) {
        readPageTheme = theme;
        readPageBgColor = config == null ? 0 : config.getBgColor();
        readPageBgImage = config == null ? null : config.getBgImgPath();
        readPageNight = night;
    }

    public static synchronized android.os.Bundle getReadPageThemeBundle() {
        android.os.Bundle b = new android.os.Bundle();
        b.putString("theme", readPageTheme);
        b.putInt("bgColor", readPageBgColor);
        b.putString("bgImage", readPageBgImage);
        b.putBoolean("night", readPageNight);
        return b;
    }

    /** A dialog offering to share the text of a book (type: what is shared) with its link. */
    public static Dialog shareImage(final Activity activity, final String type, final android.os.Bundle args) {
        final String text = args.getString("txt", "");
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(args.getString("bookName"))
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface d, int which) {
                        Intent send = new Intent(Intent.ACTION_SEND);
                        send.setType("text/plain");
                        send.putExtra(Intent.EXTRA_SUBJECT, args.getString("bookName"));
                        send.putExtra(Intent.EXTRA_TEXT, text + "\n" + args.getString("qrcode", ""));
                        send.putExtra("share_type", type);
                        activity.startActivity(Intent.createChooser(send, null));
                    }
                })
                .create();
        dialog.show();
        return dialog;
    }

    /** The colour the reader last chose for highlights. */
    public static int getHighLightColor() {
        return SPHelper.getInstance().getInt("HighlightColor", -36352);
    }

    /** The key a highlight of the book between the two positions keeps everywhere (database, cloud). */
    public static String getHighLight_Uni(String bookKey, String positionS, String positionE) {
        return bookKey + "_" + positionS + "_" + positionE;
    }
}
