/*
 * Checks and requests Android runtime permissions, all-files access, overlay and write-settings
 * access, and shows the explanation dialogs and top banners that go with them. Runtime requests go
 * through requestPermissions, which keeps only the denied permissions, stores the callback in
 * pendingCallbacks under a generated key and starts PermissionActivity. The result must come back
 * through onRequestPermissionsResult, which removes that callback and reports whether every result
 * was granted. The higher-level request* methods add analytics events, a settings dialog on denial
 * and announce banners on top of that path. One shared AlertDialogController and two static banner
 * views hold the UI state between calls.
 */
package sudu.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dj.speed.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.PermissionActivity;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@TargetApi(Build.VERSION_CODES.M)
public class PermissionUtils {

    public final static String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public final static String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Public pair for callers that ask for both calendar permissions at once;
     * requestPermissionsForFeature accepts such an array directly.
     */
    public final static String[] CALENDAR_PERMISSIONS = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
    private static final String PERMISSION_WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";
    private static final String PERMISSION_READ_CALENDAR = "android.permission.READ_CALENDAR";
    private static final String PERMISSION_READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";

    /**
     * Both this and NO_PERMISSIONS are zero-length arrays; NO_PERMISSIONS is what the filters
     * return, so callers always get an array to test by length and never null from them.
     */
    public final static String[] EMPTY_PERMISSIONS = {};
    public final static String[] PHONE_STATE_PERMISSIONS = {"android.permission.READ_PHONE_STATE"};

    public final static String PERMISSION_CAMERA = "android.permission.CAMERA";
    public final static String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    public final static String PERMISSION_REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES";

    /**
     * Public preference keys; isTimeExpired and recordDisagreeTime take such a key and store or
     * read a millisecond timestamp under it.
     */
    public static final String DISAGREE_PERMISSION_TIME = "disagree_permission_time";
    public static final String CUSTOM_PERMISSION_DAY_TIME = "custom_permission_day_time";
    public static final String DISAGREE_PHONE_STATE_TIME = "disagree_phone_state_time";

    private static final String[] NO_PERMISSIONS = new String[0];

    private static final String TAG = "PermissionUtils";

    /**
     * The single dialog shared by every show*Dialog method. Each dismiss listener sets it back to
     * null, so the next show builds a fresh controller; only showPermissionDialogWithCallback
     * refuses to replace a dialog that is already showing.
     */
    private static AlertDialogController dialogController;

    /**
     * Receives true when every requested permission was granted, and also when nothing needed
     * asking: below M, for an empty list, or when all were already held.
     */
    public interface PermissionCallback {
        void onPermissionResult(boolean granted);
    }

    /**
     * Callbacks waiting for a system result, keyed by the code requestPermissions generates. Only
     * the synchronized methods touch the map and the counter, which keeps the key generation and
     * the put or remove from interleaving.
     */
    private static final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();
    /**
     * Starts at 0 and is post-incremented, so the first request gets key 0, the next 1, and so on.
     */
    private static int requestCodeCounter;

    /**
     * Substituted by requestPermissions when the caller passes null, so every pending entry holds
     * a non-null callback; a grant does nothing here.
     */
    private static PermissionCallback defaultCallback = new PermissionCallback() {
        @Override
        public void onPermissionResult(boolean granted) {
            if (!granted) {
                // 如果权限被拒绝，显示设置对话框
                showPermissionDialog(filterDeniedPermissions(EMPTY_PERMISSIONS));
            }
        }
    };

    private PermissionUtils() {
    }

    /**
     * Resolves synchronously with true below M, for an empty list, or when everything is already
     * held; otherwise the callback fires later. requestCode is forwarded to PermissionActivity
     * unchanged next to the generated key and does not index pendingCallbacks. Example: asking for
     * {CAMERA, READ_PHONE_STATE} with only the camera denied starts the activity with {CAMERA}
     * alone.
     */
    public static synchronized void requestPermissions(String[] permissions, int requestCode, PermissionCallback callback) {
        if (callback == null) {
            callback = defaultCallback;
        }

        if (!isAboveMarshmallow() || isEmptyPermissions(permissions)) {
            notifyCallback(callback, true);
            return;
        }

        String[] deniedPermissions = filterDeniedPermissions(permissions);
        if (isEmptyPermissions(deniedPermissions)) {
            notifyCallback(callback, true);
            return;
        }

        // 生成唯一的请求码
        final int finalRequestCode = requestCodeCounter++;
        // Stored before the activity starts, so a result that arrives quickly still finds it; an
        // entry leaves the map only through onRequestPermissionsResult or removePendingCallback.
        pendingCallbacks.put(finalRequestCode, callback);

        PermissionActivity.startRequest(finalRequestCode, requestCode, deniedPermissions);
    }

    /**
     * 检查单个权限是否可用
     */
    public static boolean hasPermission(String permission) {
        // Permissions granted at install time below M count as held.
        if (!isAboveMarshmallow()) {
            return true;
        }
        // A null or empty name counts as granted, which filterDeniedPermissions relies on to drop
        // such entries. The check uses the application context, so no activity is needed.
        if (!TextUtils.isEmpty(permission) &&
                APP.getAppContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }


    /**
     * 检查 Android R+ 的"所有文件访问权限"
     */
    public static boolean hasAllFilesAccess() {
        // Below R there is no all-files access, so this returns false there and never true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        return false;
    }

    /**
     * 过滤出未授予的权限
     */
    public static String[] filterDeniedPermissions(String[] permissions) {
        // Returns the shared NO_PERMISSIONS instead of null. Example: {CAMERA, null, ""} with the
        // camera denied yields {CAMERA}, because hasPermission treats null and empty names as
        // granted.
        if (!isAboveMarshmallow() || isEmptyPermissions(permissions)) {
            return NO_PERMISSIONS;
        }

        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }


    /**
     * 请求权限
     */
    public static boolean requestPermission(String permission, String deniedMsg, Runnable onGranted) {
        // An empty pos makes the event position fall back to getPermissionPosition.
        return requestPermissionWithTip("", permission, deniedMsg, onGranted);
    }

    public static boolean requestPermissionWithTip(String pos, final String permission, final String deniedMsg, final Runnable onGranted) {
        // Supplies the denial-dialog buttons: confirm opens this app's settings page and logs
        // usPe_popup_click with tg 1, cancel logs the same event with tg 0. No onDialogShown is
        // passed.
        return requestPermissionWithCallbacks(pos, permission, deniedMsg, onGranted, null, new Runnable() {
            @Override
            public void run() {
                openAppSettings(APP.getCurrActivity(), APP.getPackageName());
                HashMap<String, String> map = new HashMap<>();
                map.put("tg", "1");
                // An explicit pos wins; otherwise the camera maps to "6" and any other permission
                // to an empty position.
                map.put("pos", TextUtils.isEmpty(pos) ? getPermissionPosition(permission) : pos);
                BEvent.event("usPe_popup_click", map);
            }
        }, new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put("tg", "0");
                map.put("pos", TextUtils.isEmpty(pos) ? getPermissionPosition(permission) : pos);
                BEvent.event("usPe_popup_click", map);
            }
        });
    }

    public static boolean requestPermissionWithCallbacks(final String pos, final String permission, final String deniedMsg, final Runnable onGranted, final Runnable onDialogShown, final Runnable onConfirm, final Runnable onCancel) {
        // Returns true only when the permission is already held and onGranted has already run;
        // false means a request is in flight, and onGranted or the denial dialog follows later
        // from the callback.
        if (hasPermission(permission)) {
            if (onGranted != null) {
                onGranted.run();
            }
            return true;
        }

        // Request code 0 is only forwarded; the callback is matched by the key generated inside
        // requestPermissions.
        requestPermissions(new String[]{permission}, 0, new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean result) {
                if (result) {
                    if (onGranted != null) {
                        onGranted.run();
                    }
                } else {
                    showCustomDialog(APP.getString(R.string.permission_setting), deniedMsg,
                            R.array.alert_btn_setting_permission, new IDefaultFooterListener() {
                                @Override
                                public void onEvent(int which, Object extra) {
                                    // Button code 1 ends handling without running either runnable,
                                    // 11 runs onConfirm, and any other code runs onCancel.
                                    if (which == 1) {
                                        return;
                                    }
                                    if (Boolean.valueOf(which == 11)) {
                                        if (onConfirm != null) {
                                            onConfirm.run();
                                        }
                                    } else {
                                        if (onCancel != null) {
                                            onCancel.run();
                                        }
                                    }
                                }
                            });
                    // Runs right after showCustomDialog returns, including when it returned
                    // without showing anything because there was no current activity.
                    if (onDialogShown != null) {
                        onDialogShown.run();
                    }
                    // usPe_popup is logged on every denial, with the same position rule as the
                    // click events.
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("pos", TextUtils.isEmpty(pos) ? getPermissionPosition(permission) : pos);
                    BEvent.event("usPe_popup", map);
                }
            }
        });

        return false;
    }

    /**
     * Tolerates null, so a result for a key with no pending entry notifies nobody.
     */
    private static void notifyCallback(PermissionCallback callback, boolean result) {
        if (callback != null) {
            callback.onPermissionResult(result);
        }
    }

    public static boolean requestPermissionsForFeature(String[] permissions, final String deniedMsg, final Runnable onGranted, final Runnable onDialogShown, final Runnable onConfirm, final Runnable onCancel) {
        // Already granted, or nothing to ask, runs onGranted and returns true. Every other path
        // returns false, including the all-files branch that runs onGranted.
        if (isAllPermissionsGranted(permissions)) {
            if (onGranted != null) {
                onGranted.run();
            }
            return true;
        }

        // Chooses the banner text by searching deniedMsg for feature keywords; a null deniedMsg
        // shows no banner. The two storage keywords only show it below R, because on R+ those
        // cases take the all-files branch below, which makes no runtime request.
        if (deniedMsg != null) {
            if (deniedMsg.contains("日历")) {
                showAnnounceView(APP.getCurrActivity(), "用于每日签到的提醒，开启后每日将在固定时间提示领取相应奖励");
            } else if (deniedMsg.contains("帮助反馈存储")) {
                showAnnounceView(APP.getCurrActivity(), "用于导入书籍、上传头像与背景、反馈问题及保存分享图片");
            } else if (deniedMsg.contains("图片保存") && !Util.isAboveAndroidR()) {
                showAnnounceView(APP.getCurrActivity(), deniedMsg);
            } else if (deniedMsg.contains("本机导入") && !Util.isAboveAndroidR()) {
                showAnnounceView(APP.getCurrActivity(), "用于导入书籍、上传头像与背景、反馈问题及保存分享图片");
            }
        }

        // On R+, image saving and local import rely on all-files access, and the runtime
        // permissions in the array are never requested on this path.
        if (Util.isAboveAndroidR() && deniedMsg != null && (deniedMsg.contains("图片保存") || deniedMsg.contains("本机导入"))) {
            if (hasAllFilesAccess()) {
                if (onGranted != null) {
                    onGranted.run();
                }
                // The caller gets false even though onGranted has just run.
                return false;
            } else {
                PermissionUtils.showCustomDialog(APP.getString(R.string.permission_setting), deniedMsg, R.array.alert_btn_setting_permission, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int i, Object obj) {
                        if (i == 1) {
                            return;
                        }
                        // Confirm opens the all-files settings screen; onConfirm and onDialogShown
                        // are not used on this branch.
                        if (Boolean.valueOf(i == 11)) {
                            openAllFilesAccessSettings(APP.getAppContext());
                        } else {
                            if (onCancel != null) {
                                onCancel.run();
                            }
                        }
                    }
                });
                return false;
            }
        }

        // The callback removes the banner first, whether the result is a grant or a denial.
        requestPermissions(permissions, 0, new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean result) {
                dismissAnnounceView();
                if (result) {
                    if (onGranted != null) {
                        onGranted.run();
                    }
                } else {
                    // These two keywords end a denial silently, with no settings dialog and no
                    // onDialogShown. The second differs from the image-saving keyword tested
                    // above.
                    if (deniedMsg != null) {
                        if (deniedMsg.contains("帮助反馈存储")) {
                            return;
                        }
                        if (deniedMsg.contains("保存图片储存")) {
                            return;
                        }
                    }
                    PermissionUtils.showCustomDialog(APP.getString(R.string.permission_setting), deniedMsg, R.array.alert_btn_setting_permission, new IDefaultFooterListener() {
                        @Override
                        public void onEvent(int which, Object extra) {
                            if (which == 1) {
                                return;
                            }
                            if (Boolean.valueOf(which == 11)) {
                                if (onConfirm != null) {
                                    onConfirm.run();
                                }
                            } else {
                                if (onCancel != null) {
                                    onCancel.run();
                                }
                            }
                        }
                    });
                    if (onDialogShown != null) {
                        onDialogShown.run();
                    }
                }
            }
        });

        return false;
    }

    /**
     * 悬浮窗权限申请
     */
    public static boolean requestOverlayPermission(Context context, final Runnable onGranted, final Runnable onDenied) {
        // A null context returns false without running either callback; past this check the
        // context is not used, since the settings screen is launched through APP.
        if (context == null) {
            return false;
        }

        // Already allowed returns true without running onGranted.
        if (hasOverlayPermission()) {
            return true;
        }

        // Overlay events always use position 9.
        HashMap<String, String> map = new HashMap<>();
        map.put("pos", "9");
        BEvent.event("usPe_popup", map);

        PermissionUtils.showSettingsDialog(
                APP.getString(R.string.title_ask_permission_overlay),
                APP.getString(R.string.zz_tip_msg_permission_request_overlay),
                new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int which, Object extra) {
                        // Here code 1 counts as a refusal and runs onDenied, unlike the other
                        // dialogs in this class, where it runs nothing.
                        if (which == 1) {
                            if (onDenied != null) {
                                onDenied.run();
                            }
                            return;
                        }
                        // onGranted runs as soon as the settings screen is launched; the
                        // permission is not checked again, so it may still be off when onGranted
                        // runs.
                        if (Boolean.valueOf(which == 11)) {
                            openOverlaySettings();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("tg", "1");
                            map.put("pos", "9");
                            BEvent.event("usPe_popup_click", map);
                            if (onGranted != null) {
                                onGranted.run();
                            }
                        } else {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("tg", "0");
                            map.put("pos", "9");
                            BEvent.event("usPe_popup_click", map);
                            if (onDenied != null) {
                                onDenied.run();
                            }
                        }
                    }
                }
        );

        return false;
    }

    /**
     * 覆盖层权限是否已授予
     */
    public static boolean hasOverlayPermission() {
        if (!isAboveMarshmallow()) {
            return true;
        }
        // Settings.canDrawOverlays gets its context from the current activity; with none, M+
        // reports false even if the permission is on.
        if (APP.getCurrActivity() != null) {
            return Settings.canDrawOverlays(APP.getCurrActivity());
        }
        return false;
    }

    /**
     * 请求权限（拒绝时不弹设置对话框）
     */
    public static boolean requestPermissionWithFallback(String pos, final String permission, final String deniedMsg, final Runnable onGranted, final Runnable onDenied) {
        // Same flow as requestPermissionWithCallbacks, but a denial only runs onDenied and logs
        // usPe_popup; no dialog is shown.
        if (hasPermission(permission)) {
            if (onGranted != null) {
                onGranted.run();
            }
            return true;
        }

        requestPermissions(new String[]{permission}, 0, new PermissionCallback() {
            @Override
            public void onPermissionResult(boolean result) {
                if (result) {
                    if (onGranted != null) {
                        onGranted.run();
                    }
                } else {
                    if (onDenied != null) {
                        onDenied.run();
                    }
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("pos", TextUtils.isEmpty(pos) ? getPermissionPosition(permission) : pos);
                    BEvent.event("usPe_popup", map);
                }
            }
        });

        return false;
    }

    /**
     * 检查存储权限
     * Android 11+ 使用"所有文件访问权限"（MANAGE_EXTERNAL_STORAGE）
     * 其余情况使用传统 WRITE_EXTERNAL_STORAGE
     */
    public static boolean checkStoragePermission(Activity activity) {
        // Defaults to whole = true, so R+ devices check all-files access.
        return checkStoragePermission(activity, true);
    }

    /**
     * 检查存储权限
     *
     * @param whole true 时在 Android 11+ 检查"所有文件访问权限"
     * @return 是否已授权
     */
    public static boolean checkStoragePermission(Activity activity, boolean whole) {
        // whole only matters on R+: true checks all-files access, while false falls through to the
        // WRITE_EXTERNAL_STORAGE check even on R+.
        if (whole && Util.isAboveAndroidR()) {
            if (hasAllFilesAccess()) {
                return true;
            } else {
                // Confirm opens the all-files settings screen; cancel and code 1 just close the
                // dialog. The result is false in every case, since access cannot change before the
                // user returns.
                PermissionUtils.showCustomDialog(
                        APP.getString(R.string.permission_setting),
                        APP.getString(R.string.zz_tip_msg_permission_sdcard1),
                        R.array.alert_btn_setting_permission,
                        new IDefaultFooterListener() {
                            @Override
                            public void onEvent(int which, Object extra) {
                                if (which == 1) {
                                    return;
                                }
                                if (Boolean.valueOf(which == 11)) {
                                    openAllFilesAccessSettings(APP.getAppContext());
                                }
                            }
                        });
                return false;
            }
        } else {
            String[] permissions = {PERMISSION_WRITE_EXTERNAL_STORAGE};

            String[] deniedPermissions = PermissionUtils.filterDeniedPermissions(permissions);

            // shouldShowRequestPermissionRationale is false both before the first request and
            // after a permanent denial, so in both cases the in-app explanation dialog appears
            // instead of the system prompt; only after an ordinary denial is the system prompt
            // shown again.
            if (deniedPermissions != null && deniedPermissions.length > 0) {
                if (!shouldShowRationale(activity, permissions)) {
                    PermissionUtils.showPermissionDialog(PermissionUtils.filterDeniedPermissions(permissions));
                } else {
                    // Sent straight to the activity with code 0, so the result reaches that
                    // activity's onRequestPermissionsResult and not pendingCallbacks; this method
                    // returns false right away either way.
                    activity.requestPermissions(permissions, 0);
                }
                return false;
            }
            return true;
        }
    }


    private static String getPermissionPosition(String permission) {
        // The camera is the only permission with a fixed event position; an empty result lets the
        // event carry an empty pos.
        if (PERMISSION_CAMERA.equals(permission)) {
            return "6";
        }
        return "";
    }

    /**
     * 找出被拒绝的权限
     */
    public static String[] findDeniedPermissions(Activity activity, String[] permissions) {
        // Keeps only permissions that are not granted and for which the system would still show a
        // rationale, meaning denied before but still askable; never-asked and permanently denied
        // ones are left out. A null activity yields an empty array.
        if (!isAboveMarshmallow() || isEmptyPermissions(permissions) || activity == null) {
            return NO_PERMISSIONS;
        }

        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            LOG.I("findDeniedPermissions", "findDeniedPermissions permission:" + activity.checkSelfPermission(permission) + " shouldShowRequestPermissionRationale:" + activity.shouldShowRequestPermissionRationale(permission));
            if (!(activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
                    && activity.shouldShowRequestPermissionRationale(permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    /**
     * 检查权限是否被允许
     */
    public static boolean isAllPermissionsGranted(String[] permissions) {
        // A null or empty input, and any call below M, counts as all granted.
        String[] deniedPermissions = filterDeniedPermissions(permissions);
        return deniedPermissions == null || deniedPermissions.length == 0;
    }

    /**
     * 是否没有需要请求的权限
     */
    public static boolean isEmptyPermissions(String[] permissions) {
        // True for null, for length 0, or when every entry is null or empty. Example: {null, ""}
        // is empty, {"", CAMERA} is not.
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        for (String permission : permissions) {
            if (permission != null && !"".equals(permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPermissionSupported() {
        return true;
    }

    public static boolean isDialogShowing() {
        // Reads the shared controller, so it reflects whichever show*Dialog call used it last.
        return dialogController != null && dialogController.isShowing();
    }

    public static boolean isAboveMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isTimeExpired(String key) {
        long disagreeTime = SPHelper.getInstance().getLong(key, 0);
        // The window is 1000*60*60*24*2 = 172,800,000 ms, two days, which still fits in an int
        // before widening. A missing key reads as 0 and counts as expired; a time recorded one
        // hour ago is not expired until 48 hours have passed. A stored time in the future gives a
        // negative difference and stays unexpired.
        return disagreeTime <= 0 || (System.currentTimeMillis() - disagreeTime) >= 1000 * 60 * 60 * 24 * 2;
    }

    public static void recordDisagreeTime(String key) {
        // Pairs with isTimeExpired: storing now restarts the two-day window for that key.
        SPHelper.getInstance().setLong(key, System.currentTimeMillis());
    }

    /**
     * True as soon as any permission would show a rationale; an empty list gives false. The
     * activity must be non-null.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    private static void checkRationale(Activity activity, String[] permissions, int requestCode) {
        if (requestCode == 0) {
            return;
        }
        for (String permission : permissions) {
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                break;
            }
        }
    }

    public static boolean canWriteSettings(Context context) {
        // Below M it is true without looking at the context; on M+ a null context gives false.
        if (!isAboveMarshmallow()) {
            return true;
        }
        if (context == null) {
            return false;
        }
        return Settings.System.canWrite(context);
    }

    public static void openWriteSettings() {
        // Opens this package's page for the modify-system-settings permission; a launch failure,
        // such as no activity handling the action, is logged and swallowed.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + APP.getPackageName()));
            APP.startActivity(intent);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public static void openOverlaySettings() {
        // Same pattern for the draw-over-other-apps screen, reached from requestOverlayPermission.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + APP.getPackageName()));
            APP.startActivity(intent);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Counterpart of requestPermissions: requestCode must be the key generated there. The entry is
     * removed before the callback runs, so each key fires at most once and an unknown key notifies
     * nobody. The callback runs under the class lock, which is reentrant, so it may call
     * requestPermissions again.
     */
    public static synchronized void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // A null grantResults counts as denied. An empty array also counts as denied, because the
        // request was interrupted or cancelled.
        final boolean granted = isAllGranted(grantResults);
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        pendingCallbacks.remove(requestCode);

        notifyCallback(callback, granted);
    }

    /**
     * Drops a waiting callback without notifying it; a later result for that key is then ignored.
     */
    public static synchronized void removePendingCallback(int requestCode) {
        pendingCallbacks.remove(requestCode);
    }

    /**
     * Example: {0, 0} gives true and {0, -1} gives false, since PERMISSION_GRANTED is 0 and
     * PERMISSION_DENIED is -1.
     */
    public static boolean isAllGranted(int[] grantResults) {
        boolean granted = false;
        if (grantResults != null && grantResults.length > 0) {
            granted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        return granted;
    }


    public static boolean requestCameraPermission(final Runnable onGranted) {
        return requestCameraPermissionWithTip("", onGranted);
    }

    public static boolean requestCameraPermissionWithTip(final String pos, final Runnable onGranted) {
        // The camera explanation string serves as the denial-dialog text.
        return requestPermissionWithTip(pos, PERMISSION_CAMERA, APP.getString(R.string.zz_tip_msg_permission_request_camera), onGranted);
    }

    /**
     * 在需要时直接请求权限
     */
    public static boolean requestPermissionsIfNeeded(Activity activity, String[] permissions, int requestCode, int rc) {
        // Returns whether a system request was sent. The result goes to the activity's own
        // onRequestPermissionsResult with requestCode, not through pendingCallbacks, and unlike
        // requestPermissions the already-held permissions are not filtered out first.
        if (activity == null) {
            return false;
        }

        boolean isNeed = !PermissionUtils.isEmptyPermissions(permissions);
        if (isNeed) {
            checkRationale(activity, permissions, rc);
            activity.requestPermissions(permissions, requestCode);
        }
        return isNeed;
    }

    public static void showPermissionDialog(String[] deniedPermissions) {
        showPermissionDialogWithCallback(deniedPermissions, null);
    }

    public static void showPermissionDialogWithCallback(String[] deniedPermissions, final Runnable callback) {
        // A non-null callback runs at once and takes the place of the dialog, so the dialog below
        // is only built when the callback is null.
        if (callback != null) {
            callback.run();
            return;
        }

        // Needs at least one denied permission and a current activity to host the dialog.
        if (deniedPermissions == null || deniedPermissions.length == 0 || APP.getCurrActivity() == null) {
            return;
        }

        if (dialogController == null) {
            dialogController = new AlertDialogController();
        }

        // An open dialog is left as it is instead of replaced, so repeated denials do not stack
        // dialogs.
        if (dialogController.isShowing()) {
            return;
        }

        dialogController.setListenerResult(new IDefaultFooterListener() {
            @Override
            public void onEvent(int which, Object extra) {
                // Only button code 11 acts, opening this app's settings and logging tg 1 at
                // position 1; any other code just closes.
                if (Boolean.valueOf(which == 11)) {
                    if (callback != null) {
                        callback.run();
                    } else {
                        PermissionUtils.openAppSettings(APP.getCurrActivity(), APP.getPackageName());
                        HashMap<String, String> map = new HashMap<>();
                        map.put("tg", "1");
                        map.put("pos", "1");
                        BEvent.event("usPe_popup_click", map);
                    }
                }
            }
        });

        dialogController.setDismissListener(new IDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface, Object extra) {
                // Clearing the shared field lets the next show build a new controller.
                dialogController = null;
            }
        });

        String title = APP.getString(R.string.zz_dialog_permission_title);

        LinearLayout parent = new LinearLayout(APP.getAppContext());
        parent.setOrientation(LinearLayout.VERTICAL);

        Util.applyAlertDialogCenterMargin(parent);

        int layoutWrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutWrapContent);
        TextView tv = new TextView(APP.getAppContext());
        tv.setText(APP.getString(R.string.zz_tip_msg_permission_text));
        // ARGB colour: alpha 0xA6 (166 of 255, about 65 percent) over 0x222222 for the secondary
        // lines; the titles below use opaque 0xFF101010.
        tv.setTextColor(0xA6222222);
        tv.setTextSize(16);
        parent.addView(tv, params);

        // Each storage permission, read or write, adds its own title and description pair, so if
        // both are denied the pair appears twice. Phone state adds another pair, and any other
        // permission adds nothing beyond the header line.
        for (String permission : deniedPermissions) {
            if (PermissionUtils.PERMISSION_READ_EXTERNAL_STORAGE.equals(permission) || PermissionUtils.PERMISSION_WRITE_EXTERNAL_STORAGE.equals(permission)) {
                tv = new TextView(APP.getAppContext());
                tv.setText(APP.getString(R.string.zz_tip_msg_permission_sdcard));
                tv.setTextColor(0xFF101010);
                tv.setTextSize(16);
                parent.addView(tv, params);

                tv = new TextView(APP.getAppContext());
                tv.setText(APP.getString(R.string.zz_tip_msg_permission_sdcard1));
                tv.setTextColor(0xA6222222);
                tv.setTextSize(16);
                parent.addView(tv, params);
            } else if (PermissionUtils.PERMISSION_READ_PHONE_STATE.equals(permission)) {
                tv = new TextView(APP.getAppContext());
                tv.setText(APP.getString(R.string.zz_tip_msg_permission_phone));
                tv.setTextColor(0xFF101010);
                tv.setTextSize(16);
                parent.addView(tv, params);

                tv = new TextView(APP.getAppContext());
                tv.setText(APP.getString(R.string.zz_tip_msg_permission_phone1));
                tv.setTextColor(0xA6222222);
                tv.setTextSize(16);
                parent.addView(tv, params);
            }
        }

        String positive = APP.getString(callback != null ? R.string.dialog_i_know : R.string.dialog_forward_start);
        String negative = APP.getString(R.string.cancel);
        // Button labels are passed negative first, then positive.
        dialogController.showDialog(APP.getCurrActivity(), parent, title, negative, positive, false, false);
        HashMap<String, String> map = new HashMap<>();
        map.put("pos", "1");
        BEvent.event("usPe_popup", map);
    }

    /**
     * Unlike showPermissionDialogWithCallback, it does not check isShowing: a live shared
     * controller gets its listeners replaced and is asked to show again.
     */
    public static void showSettingsDialog(String title, String content, IDefaultFooterListener itemListener) {
        if (APP.getCurrActivity() == null)
            return;

        if (dialogController == null) {
            dialogController = new AlertDialogController();
        }
        dialogController.setListenerResult(itemListener);
        dialogController.setDismissListener(new IDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface, Object msg) {
                dialogController = null;
            }
        });
        dialogController.showDefaultDialog(APP.getCurrActivity(), title, content, R.array.alert_btn_setting_permission, true);
    }

    /**
     * resId names the button array; the listener receives button codes, which the callers in this
     * class treat as 1, 11 or other. Like showSettingsDialog it reuses a live controller instead
     * of skipping.
     */
    public static void showCustomDialog(String title, String content, int resId, IDefaultFooterListener itemListener) {
        if (APP.getCurrActivity() == null)
            return;

        if (dialogController == null) {
            dialogController = new AlertDialogController();
        }
        dialogController.setListenerResult(itemListener);
        dialogController.setDismissListener(new IDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface, Object msg) {
                dialogController = null;
            }
        });
        // Content is passed before the title here, the reverse of this method's own parameters.
        dialogController.showDialog(APP.getCurrActivity(), content, title, resId);
    }

    public static void showStoragePermissionDialog() {
        // Shows nothing when write storage is already granted, because the filtered array is then
        // empty.
        showPermissionDialog(filterDeniedPermissions(new String[]{PermissionUtils.PERMISSION_WRITE_EXTERNAL_STORAGE}));
    }

    public static void showCameraSettingDialog() {
        showCustomDialog(APP.getString(R.string.permission_setting), APP.getString(R.string.zz_tip_msg_permission_request_camera),
                R.array.alert_btn_setting_permission, new IDefaultFooterListener() {
                    @Override
                    public void onEvent(int which, Object extra) {
                        if (which == 1) {
                            return;
                        }
                        if (Boolean.valueOf(11 == which)) {
                            // Only confirm opens the app settings page; there is no cancel action.
                            PermissionUtils.openAppSettings(APP.getCurrActivity(), APP.getPackageName());
                        }
                    }
                });
    }

    public static void openAppSettings(Context context, String pkg) {
        Intent intent = new Intent();
        // The app details screen is used from API 9 on; older releases fall back to the
        // InstalledAppDetails activity, whose extra key depends on whether the release is API 8.
        // FLAG_ACTIVITY_NEW_TASK is set only in the first branch, which lets a non-activity
        // context launch the screen.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", pkg, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            String appPkgName = Build.VERSION.SDK_INT == 8 ? "pkg" : "com.android.settings.ApplicationPkgName";
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, pkg);
        }
        context.startActivity(intent);
    }

    /**
     * At most one banner of each kind is tracked here, so the dismiss methods can find the view to
     * remove. The fields are read and written from runnables posted to the application handler.
     */
    public static View announceView = null;
    public static View bookshelfAnnounceView = null;

    public static void showBookshelfAnnounce(final ViewGroup root, final String body) {
        // Posted to the application handler so that the view work runs there; any previous
        // bookshelf banner is removed first, so only one is attached.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bookshelfAnnounceView != null) {
                    BookSHUtil.removeView(bookshelfAnnounceView);
                }
                bookshelfAnnounceView = View.inflate(APP.getAppContext(), R.layout.permission_announce, null);
                TextView textView = bookshelfAnnounceView.findViewById(R.id.permission_text);
                textView.setText(body);
                // The layout params must match the root's type: a RelativeLayout centres the
                // banner by rule, and any other root gets FrameLayout params with horizontal
                // gravity. Width is the display width less Util.dipToPixel2(40), and the top
                // margin is Util.dipToPixel2(75).
                if (root instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceInfor.DisplayWidth() - Util.dipToPixel2(40), ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = Util.dipToPixel2(75);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    root.addView(bookshelfAnnounceView, params);
                } else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DeviceInfor.DisplayWidth() - Util.dipToPixel2(40), ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.topMargin = Util.dipToPixel2(75);
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    root.addView(bookshelfAnnounceView, params);
                }
            }
        });
    }

    /**
     * 展示权限提示条（不阻断权限请求流程）
     */
    public static void showAnnounceView(final Activity activity, final String body) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Added over the activity's content through addContentView with FrameLayout
                // params, the same size and offset as the bookshelf banner.
                announceView = View.inflate(APP.getAppContext(), R.layout.permission_announce, null);
                TextView textView = announceView.findViewById(R.id.permission_text);
                textView.setText(body);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DeviceInfor.DisplayWidth() - Util.dipToPixel2(40), ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = Util.dipToPixel2(75);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                // Clears the field when the view leaves its window, for example when its activity
                // is destroyed, so dismissAnnounceView does not keep a detached view.
                announceView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {

                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        announceView = null;

                    }
                });
                activity.addContentView(announceView, params);
            }
        });
    }

    /**
     * 移除权限提示条
     */
    public static void dismissAnnounceView() {
        // A quick exit when no banner is tracked; the field is checked again inside the runnable
        // because other posted work may change it before this runs.
        if (announceView == null) {
            return;
        }
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (announceView != null) {
                    removeView(announceView);
                }
                announceView = null;
            }
        });
    }

    public static void dismissBookshelfAnnounce() {
        // Same two-step check as dismissAnnounceView, for the bookshelf banner.
        if (bookshelfAnnounceView == null) {
            return;
        }
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (bookshelfAnnounceView != null) {
                    removeView(bookshelfAnnounceView);
                }
                bookshelfAnnounceView = null;
            }
        });
    }

    static void removeView(View view) {
        removeViewFromParent(view);
    }

    private static void removeViewFromParent(View view) {
        if (view == null) {
            return;
        }
        // Only detaches from a direct ViewGroup parent; a view with no parent is left alone.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }
    // ==================== 对外便捷方法 ====================

    /**
     * 检查并请求存储权限（供外部直接调用）
     */
    public static void requestStorageAccess(final Activity activity, final Runnable onGranted) {
        // R+ never makes a runtime request: with all-files access it runs onGranted, otherwise it
        // shows the settings dialog whose confirm opens the all-files screen, and onGranted is not
        // called later. Below R the banner stays up during the system prompt and is removed in the
        // callback, and a denial falls back to the storage explanation dialog.
        if (Util.isAboveAndroidR()) {
            // ========= Android 11+：用「所有文件访问权限」=========
            if (hasAllFilesAccess()) {
                // 已有权限
                if (onGranted != null) {
                    onGranted.run();
                }
            } else {
                // 未开启：弹窗引导去系统设置开启
                PermissionUtils.showCustomDialog(APP.getString(R.string.permission_setting), "用于导入书籍、上传头像与背景、反馈问题及保存分享图片",
                        R.array.alert_btn_setting_permission, new IDefaultFooterListener() {
                            @Override
                            public void onEvent(int which, Object extra) {
                                if (which == 1) {
                                    return;
                                }
                                if (Boolean.valueOf(which == 11)) {
                                    openAllFilesAccessSettings(APP.getAppContext());
                                }
                            }
                        });
            }
        } else {
            // ========= Android 10 及以下：用传统 WRITE_EXTERNAL_STORAGE =========
            String[] permissions = {PERMISSION_WRITE_EXTERNAL_STORAGE};
            String[] denied = PermissionUtils.filterDeniedPermissions(permissions);
            if (denied != null && denied.length > 0) {
                showAnnounceView(activity, "用于本地文件的导入与上传，包括图片，书籍，音频等文件");
                requestPermissions(permissions, 0, new PermissionCallback() {
                    @Override
                    public void onPermissionResult(boolean result) {
                        dismissAnnounceView();
                        if (result) {
                            if (onGranted != null) onGranted.run();
                        } else {
                            showStoragePermissionDialog();
                        }
                    }
                });
            } else {
                if (onGranted != null) onGranted.run();
            }
        }
    }

    /**
     * 申请相机权限
     */
    public static void requestCameraPermissionWithAnnounce(final Activity activity, final Runnable onGranted) {
        // Same shape as the legacy storage branch: banner, request, banner removed, then onGranted
        // or the camera settings dialog. When the camera is already granted, onGranted runs at
        // once and no banner is shown.
        String[] permissions = {PERMISSION_CAMERA};
        String[] denied = PermissionUtils.filterDeniedPermissions(permissions);
        if (denied != null && denied.length > 0) {
            showAnnounceView(activity, "为了在更换图片时使用相机进行拍照并上传");
            requestPermissions(permissions, 0, new PermissionCallback() {
                @Override
                public void onPermissionResult(boolean result) {
                    dismissAnnounceView();
                    if (result) {
                        if (onGranted != null) onGranted.run();
                    } else {
                        showCameraSettingDialog();
                    }
                }
            });
        } else {
            if (onGranted != null) onGranted.run();
        }
    }


    /**
     * 直接跳转系统设置开启 Android 11+ 的"所有文件访问权限"
     */
    public static void openAllFilesAccessSettings(Context context) {
        // Does nothing below R, where the all-files settings action does not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        // The package URI comes from the application context; the context argument is only used to
        // launch the screen.
        intent.setData(Uri.parse("package:" + APP.getAppContext().getPackageName()));
        // Like openAppSettings, FLAG_ACTIVITY_NEW_TASK is set, since callers here pass the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
