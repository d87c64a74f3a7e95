/*
 * A static facade over permission checks, device and app queries, shared preferences, view and
 * notch helpers, HTTP calls, file downloads, crypto helpers and event tracking. Most methods check
 * for null input and then hand off to a sibling utility class. Optional classes, such as
 * ActivityCompat and the ad event reporter, are reached through RefUtils reflection, so the core
 * runs without them. Many caught failures go to handleExceptions, which records a tracking event
 * through APTrack using the context stored in APCore, the same context setContext sets. The only
 * shared mutable state is the Random that getRandom uses.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.track.APTrack;
import com.ap.android.trunk.sdk.core.utils.http.request.APRequest;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

import fendevia.http.ApiClient;
import fendevia.http.HttpCallback;
import fendevia.http.HttpExecutor;

public class CoreUtils {
    private static final String TAG = "CoreUtils";

    /**
     * One instance serves every getRandom call. java.util.Random is safe to share across threads,
     * although concurrent callers contend on its seed.
     */
    private static Random random = new Random();


    // CHECKERS^

    @Keep
    public static boolean isNotEmpty(Object obj) {
        return ObjectUtils.isNotEmpty(obj);
    }

    @Keep
    public static boolean isEmpty(Object obj) {
        return ObjectUtils.isEmpty(obj);
    }

    @Keep
    public static boolean isClassExist(String classname) {
        boolean result = false;
        try {
            // Class.forName also initializes the class, so its static initializers run. Catching
            // Throwable turns linkage and initializer errors into false, not just
            // ClassNotFoundException.
            Class.forName(classname);
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    @Keep
    public static boolean isPermissionSlienceDenied(Activity activity, String permission) {
        // ActivityCompat is looked up at runtime so the support library stays optional. A missing
        // class or method, or a non-Boolean result, gives false.
        Class<?> clazz = SupportClassFinder.getActivityCompatClass();
        if (clazz != null) {
            Method method = RefUtils.getMethod(clazz, "shouldShowRequestPermissionRationale", Activity.class, String.class);
            if (method != null) {
                // No rationale to show means the user chose not to be asked again.
                Object rationale = RefUtils.invokeMethod(clazz, method, activity, permission);
                if (rationale instanceof Boolean) {
                    return !((Boolean) rationale);
                }
            }
        }
        return false;
    }

    @Keep
    public static boolean isPermissionGranted(Context context, String permission) {
        if (context == null || permission == null) return false;
        return PermissionRequester.isGranted(context, permission);
    }

    @Keep
    public static boolean isActivityPortrait(Context context) {
        if (context == null) return false;
        // Any orientation other than landscape counts as portrait, including
        // ORIENTATION_UNDEFINED.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    @Keep
    public static boolean isAppinstalled(Context context, String pkgname) {
        if (pkgname == null || pkgname.isEmpty()) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed, and
            // a null context throws NullPointerException. Either is reported through
            // handleExceptions and leaves packageInfo null, so the answer is false.
            packageInfo = context.getPackageManager().getPackageInfo(pkgname, 0);
        } catch (Exception e) {
            handleExceptions(e);
        }
        return packageInfo != null;
    }

    @Keep
    public static boolean isAllPermissionsGranted(Context context, String... permissions) {
        if (context == null || permissions == null) return false;
        // An empty permission list counts as all granted, while a null array or context returns
        // false. Otherwise the answer is true only when the ungranted filter returns nothing.
        return permissions.length == 0 ? true : CoreUtils.filterUngrantedPermissions(context, permissions).length == 0;
    }

    @Keep
    public static boolean isActivityFullScreen(Activity activity) {
        if (activity == null) return false;
        boolean result = false;
        // WindowManager.LayoutParams.FLAG_FULLSCREEN
        int fullScreenFlag = 1024;
        int optVal = activity.getWindow().getAttributes().flags;
        // Only this bit is masked, so other window flags set with it don't change the result.
        if ((optVal & fullScreenFlag) == fullScreenFlag) {
            result = true;
        }

        return result;
    }

    // CHECKERS$

    // DEVICE INFO^

    public static int[] getScreenSize(Context context) {
        return DeviceInfo.getScreenSize(context);
    }

    @Keep
    public static int getScreenWidth(Context context) {
        return DeviceInfo.getScreenWidth(context);
    }

    @Keep
    public static int getScreenHeight(Context context) {
        return DeviceInfo.getScreenHeight(context);
    }

    @Keep
    public static int getAppScreenWidth(Context context) {
        return DeviceInfo.getAppScreenWidth(context);
    }

    @Keep
    public static int getAppScreenHeight(Context context) {
        return DeviceInfo.getAppScreenHeight(context);
    }

    @Keep
    public static boolean isPhoneInLandscape(Context context) {
        return DeviceInfo.isPhoneInLandscape(context);
    }

    @Keep
    public static String getNetName(Context context) {
        return DeviceInfo.getNetName(context);
    }

    @Keep
    public static String getMac(Context context) {
        return "";
    }

    @Keep
    public static String getAndroidID(Context context) {
        if (context == null) return null;
        // The Android ID, the IMEI and the phone-state array are all returned only when
        // READ_PHONE_STATE is granted. Without it, as with a null context, callers get null.
        if (!CoreUtils.isPermissionGranted(context, "android.permission.READ_PHONE_STATE")) {
            return null;
        }
        return DeviceInfo.getAndroidID(context);
    }

    @Keep
    public static String getIMEI(Context context) {
        if (context == null) return null;
        if (!CoreUtils.isPermissionGranted(context, "android.permission.READ_PHONE_STATE")) {
            return null;
        }
        return DeviceInfo.getIMEI(context);
    }

    @Keep
    public static String getOAID(Context context) {
        if (context == null) return null;
        // Unlike the IMEI and Android ID, the OAID is fetched without a permission check.
        return OaidHelper.getOAID(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceIdentity.getDeviceId(context);
    }

    public static String getDeviceUuid(Context context) {
        return DeviceIdentity.getUuid(context);
    }

    public static boolean hasSpFlag(Context context) {
        return ConfigLoader.hasSpFlag(context);
    }

    public static boolean isRooted(Context context) {
        return DeviceInfo.isRooted(context);
    }

    public static String getOsVersion(Context context) {
        return OsInfo.getOsVersion(context);
    }

    // DEVICE INFO$

    // HANDLERS^

    @Keep
    public static void setSPValue(Context context, String spKey, Object spValue) {
        // Each call builds a new handler.
        SharedPrefsHandler handler = new SharedPrefsHandler(context);
        // Only String, Integer and Float values are stored. Any other type, including Long,
        // Boolean and null, is dropped without error, and the unboxing casts are safe because
        // instanceof has already matched.
        if (spValue instanceof String) {
            handler.putString(spKey, (String) spValue);
        } else if (spValue instanceof Integer) {
            handler.putInt(spKey, (int) spValue);
        } else if (spValue instanceof Float) {
            handler.putFloat(spKey, (float) spValue);
        }
    }

    @Keep
    public static String getSPValue2String(Context context, String spName) {
        SharedPrefsHandler handler = new SharedPrefsHandler(context);
        // A missing key reads back as "", so callers can't tell an absent key from a stored empty
        // string.
        return handler.getString(spName, "");
    }

    @Keep
    public static void removeSPValue(Context context, String spName) {
        SharedPrefsHandler handler = new SharedPrefsHandler(context);
        handler.remove(spName);
    }

    public static void setContext(Context context) {
        APCore.setContext(context);
    }

    @Keep
    public static Activity getCurrentResumedActivity() {
        return ActivityHandler.getCurrentResumedActivity();
    }

    @Keep
    public static void exitGame(Context context) {
        if (context != null) {
            try {
                // The pids are gathered before anything is finished or killed, because killing the
                // current process ends execution. Only processes whose name equals the package
                // name match, so processes with a suffixed name such as ":remote" are not in the
                // kill list.
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> infoList = am.getRunningAppProcesses();
                String currentPackageName = context.getPackageName();
                List<Integer> killProcessList = new ArrayList<>();
                // If getRunningAppProcesses returns null, the loop throws NullPointerException.
                // The catch logs and reports it, and the exit below still runs.
                for (ActivityManager.RunningAppProcessInfo info : infoList) {
                    if (info.processName.equals(currentPackageName)) {
                        killProcessList.add(info.pid);
                    }
                }
                if (context instanceof Activity) {
                    Activity currentActivity = ((Activity) context);
                    if (!currentActivity.isFinishing()) {
                        currentActivity.finish();
                    }
                }
                for (Integer pid : killProcessList) {
                    android.os.Process.killProcess(pid);
                }
            } catch (Exception e) {
                LogUtils.w(TAG, e.toString());
                CoreUtils.handleExceptions(e);
            }
        }
        // This line runs even for a null context or after a caught exception. When the current pid
        // was in the kill list, the process may end before it gets here.
        System.exit(0);
    }

    // HANDLERS$

    // VIEWS^

    @Keep
    public static View heavyDrawViewByAspectRation(Object object, float ratioWidth, float ratioHeight) {
        return ViewUtils.heavyDrawViewByAspectRation(object, ratioWidth, ratioHeight);
    }

    public static void fitDialogToNotch(Dialog dialog) {
        NotchUtils.NotchHelper notchUtils = getNotchUtils();
        // Every notch call goes through the shared NotchHelper instance that getNotchUtils
        // returns.
        notchUtils.fitDialog(dialog);
    }

    @Keep
    public static void removeAllViews(ViewGroup viewGroup) {
        ViewUtils.removeAllViews(viewGroup);
    }

    @Keep
    public static void removeSelfFromParent(View child) {
        ViewUtils.removeSelfFromParent(child);
    }

    @Keep
    public static void setFullScreenDontUseStatus(Activity activity) {
        NotchUtils.NotchHelper notchUtils = getNotchUtils();
        notchUtils.setFullScreenDontUseStatus(activity);
    }

    @Keep
    public static void setFullScreenUseStatus(Activity activity) {
        NotchUtils.NotchHelper notchUtils = getNotchUtils();
        notchUtils.setFullScreenUseStatus(activity);
    }

    @Keep
    public static int getMeasuredHeight(View view) {
        return ViewUtils.getMeasuredHeight(view);
    }

    @Keep
    public static int getMeasuredWidth(View view) {
        return ViewUtils.getMeasuredWidth(view);
    }

    // VIEWS$

    // EXCEPTION HANDLERS^

    @Keep
    public static void handleExceptions(Throwable exception) {
        // The throwable is discarded. Every call records the same "try/catch" event, id 56008,
        // with no data and the current time as its start.
        CoreUtils.track(APCore.getContext(), "try/catch", 56008, null, System.currentTimeMillis());
    }

    // EXCEPTION HANDLERS$

    // OTHER UTILS^

    @Keep
    public static void volleyGetUrl(Context context, String url, final HttpCallback<String> callback) {
        HttpExecutor.get(url, callback);
    }

    public static void requestApi(Context context, String apiKey, boolean flag, Map<String, Object> params, HttpCallback<String> callback) {
        ApiClient.request(context, apiKey, flag, params, callback);
    }

    public static void postData(Context context, String url, boolean flag, Map<String, Object> params, HttpCallback<String> callback) {
        // The params map is serialized to a JSON string and sent as the POST body.
        HttpExecutor.post(url, new JSONObject(params).toString(), callback);
    }

    public static String[] filterUngrantedPermissions(Context context, String... permissions) {
        if (context == null) {
            // With no context nothing can be checked, so every requested permission is returned as
            // ungranted.
            return permissions;
        }
        return PermissionRequester.getUngrantedPermissions(context, permissions);
    }

    // callback methods do nothing.
    @Keep
    public static void requestPermissions(Context context, String... permissions) {
        // Only an Activity can show the request, so any other context, or a null or empty list,
        // returns at once. The request code is fixed at 10001.
        if (context == null || !(context instanceof Activity) || permissions == null || permissions.length == 0) return;
        new PermissionRequester().request(context, 10001, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }
        }, permissions);
    }

    @Keep
    public static void setTouchDelegate(final View view, final int clickAreaOutDp) {
        ViewUtils.setTouchDelegate(view, clickAreaOutDp);
    }

    @Keep
    public static String getAPI(Context context, String configName) {
        return ApiClient.getApiUrl(context, configName);
    }

    @Keep
    public static String getUrlByAPIKey(Context context, String configName) {
        // Resolves through the same ApiClient lookup as getAPI.
        return ApiClient.getApiUrl(context, configName);
    }

    @Keep
    public static void downloadFile(Context context, String url, final SmallFileLoadListener callback) {
        // setup runs on every call, binding the download library to this context before a task is
        // created.
        FileDownloader.setup(context);
        File publicDir = context.getExternalFilesDir(null);
        if (publicDir != null) {
            // Files go into an appicsdk_download folder under the app's external files directory.
            // The result of mkdirs is ignored, so an existing folder and a failed creation look
            // the same here.
            File targetFile = new File(publicDir.getAbsolutePath() + "/appicsdk_download/");
            targetFile.mkdirs();
            // setPath with true treats the path as a directory. The library chooses the file name
            // inside it, and getTargetFilePath later reports the final file.
            FileDownloader.getImpl().create(url)
                    .setPath(targetFile.getAbsolutePath(), true)
                    .setListener(new FileDownloadListener() {
                        // Ensures at most one of success or failed reaches the callback, even if
                        // the library reports more than one terminal event for the task.
                        boolean finished = false;

                        @Override
                        protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

                        }

                        private void onSuccess(BaseDownloadTask baseDownloadTask) {
                            // Success needs a callback, a task and a non-empty target path, and
                            // the outcome must not already be reported.
                            if (callback == null || baseDownloadTask == null || TextUtils.isEmpty(baseDownloadTask.getTargetFilePath()) || finished)
                                return;
                            finished = true;
                            callback.success(new File(baseDownloadTask.getTargetFilePath()));
                        }

                        // The callback is notified first. Then any file at the task's target path
                        // is deleted, and delete errors are swallowed.
                        private void onFailure(String reason, BaseDownloadTask baseDownloadTask) {
                            if (callback != null && !finished) {
                                finished = true;
                                callback.failed(reason);
                            }
                            if (baseDownloadTask == null || TextUtils.isEmpty(baseDownloadTask.getTargetFilePath())) {
                                return;
                            } else {
                                try {
                                    new File(baseDownloadTask.getTargetFilePath()).delete();
                                } catch (Exception e) {
                                }
                            }
                        }

                        @Override
                        protected void completed(BaseDownloadTask baseDownloadTask) {
                            // A completed task that reports no target path is treated as a
                            // failure, not a success.
                            if (baseDownloadTask == null || TextUtils.isEmpty(baseDownloadTask.getTargetFilePath())) {
                                onFailure("download succeed but downloaded file didn't exists", baseDownloadTask);
                            } else {
                                onSuccess(baseDownloadTask);
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                            // Pause, error and warn are all mapped to failure, so a paused
                            // download has its file deleted and this code never resumes it.
                            onFailure("be interuptted", baseDownloadTask);
                        }

                        @Override
                        protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                            onFailure("downlod failed due to error occured", baseDownloadTask);
                        }

                        @Override
                        protected void warn(BaseDownloadTask baseDownloadTask) {
                            onFailure("download failed due to warning occured", baseDownloadTask);
                        }
                    })
                    .start();
        } else {
            if (callback != null) {
                // When there is no external files directory, the callback fails at once and no
                // download task is created.
                callback.failed("didn't find the download directory");
            }
        }
    }

    @Keep
    public static int getDrawableIdentifier(Context context, String identifierObfuseValue) {
        if (context == null || identifierObfuseValue == null) return -1;
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no drawable matches. Callers therefore see -1 for null
        // input but 0 for an unknown name.
        return resources.getIdentifier(identifierObfuseValue, "drawable", context.getPackageName());
    }

    @Keep
    public static int getIDIdentifier(Context context, String identifierObfuseValue) {
        if (context == null || identifierObfuseValue == null) return -1;
        try {
            // Any exception from the lookup maps to -1, the same value used for null input.
            return IdentifierGetter.getIDIdentifier(context, identifierObfuseValue);
        } catch (Exception e) {
            return -1;
        }
    }

    public static AppConfig getFileInfo(Context context, String apId) {
        return ConfigLoader.getConfig(context, apId);
    }

    @Keep
    public static String buildJson(String[] hash, Object[] values) {
        // Keys and values are paired by index: {"a","b"} with {1,"x"} gives {"a":1,"b":"x"}. Null
        // arrays or arrays of different lengths return null.
        if (hash == null || values == null || hash.length != values.length) {
            return null;
        }
        Map<String, Object> resultMap = toMap(hash, values);
        JSONObject resultJson = new JSONObject(resultMap);
        return resultJson.toString();
    }

    public static Map<String, Object> toMap(String[] keys, Object[] values) {
        return MapUtils.toMap(keys, values);
    }

    public static Map<String, Object> jsonToMap(JSONObject json) {
        try {
            // A failed conversion returns null, not an empty map.
            return JsonMapper.toMap(json);
        } catch (Exception e) {
            return null;
        }
    }

    @Keep
    public static Bitmap getAppIcon(Context context) {
        if (context == null) return null;
        return AppInfoUtils.getAppIcon(context);
    }

    @Keep
    public static String getAppVersionName(Context context) {
        if (context == null) return null;
        return AppInfoUtils.getVersionName(context, context.getPackageName());
    }

    @Keep
    public static String md5(String plainText) {
        return CryptoUtils.md5(plainText);
    }

    public static String getAppSignature(Context context) {
        return AppInfoUtils.getAppTitle(context, context.getPackageName());
    }

    // OTHER UTILS$

    // GETTERS

    @Keep
    public static Drawable getInstalledAppIcon(Context context, String pkgname) {
        // A null or empty package name returns null without any lookup.
        if (context == null || pkgname == null || pkgname.equals("")) return null;
        return AppInfoUtils.getInstalledAppIcon(context, pkgname);
    }

    @Keep
    public static String getInstalledAppTitle(Context context, String pkgname) {
        if (context == null || pkgname == null || pkgname.equals("")) return null;
        return AppInfoUtils.getAppTitle(context, pkgname);
    }

    // GETTERS

    @Keep
    public static NotchUtils.NotchHelper getNotchUtils() {
        // Every notch-related method here shares this one instance.
        return NotchUtils.NotchHelper.getInstance();
    }

    @Keep
    public static int getRandom(int end) {
        int result = 0;
        try {
            // nextInt(end + 1) gives a value from 0 to end inclusive, so getRandom(5) returns 0 to
            // 5. A negative end, or Integer.MAX_VALUE overflowing end + 1, makes nextInt throw
            // IllegalArgumentException. That exception is logged and reported, and the method
            // returns 0.
            result = (int) random.nextInt(end + 1);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            handleExceptions(e);
        }
        return result;
    }

    public static byte[] encryptAes(final byte[] originData, final String key, final String iv) {
        return CryptoUtils.aesEncrypt(originData, key, iv);
    }

    public static byte[] decryptAes(final byte[] encryptData, final String key, final String iv) {
        return CryptoUtils.aesDecrypt(encryptData, key, iv);
    }

    @Keep
    public static void reportTickRequestEvent(String token, String aId, String gameId) {
        try {
            // The ad module is reached by reflection. Any exception from the lookup or the call is
            // reported through handleExceptions and does not propagate.
            Class<?> clazz = RefUtils.getClass("com.ap.android.trunk.sdk.ad.utils.ADEventReporter");
            Method method = RefUtils.getMethod(clazz, "reportTickRequestEvent", String.class, String.class, String.class);
            RefUtils.invokeMethod(clazz, method, token, aId, gameId);
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
    }

    @Keep
    public static String limit2Float(float value) {
        // The ".00" pattern always prints two fraction digits and drops a zero integer part: 3.5f
        // gives "3.50" and 0.5f gives ".50". The locale fixes '.' as the separator, which the
        // split below depends on.
        DecimalFormat df = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.SIMPLIFIED_CHINESE));
        String strValue = df.format(value);
        // Splitting ".50" on the dot yields "" and "50". The empty first part triggers the prefix,
        // so the result becomes "0.50".
        if (strValue.split("\\.").length == 1 || strValue.split("\\.")[0].equals("")) {
            strValue = "0" + strValue;
        }
        return strValue;
    }

    public static void trackJson(Context context, String funcId, JSONObject trackData, String rsaStr) {
        ConfigLoader.trackJson(context, funcId, trackData, rsaStr);
    }

    public static void loadConfig(Context context, String configName, final DataCallback callback) {
        ConfigLoader.fetchConfig(context, configName, callback);
    }

    @Keep
    public static void loadSmallFile(String url, String forwardDir, SmallFileLoadListener callback) {
        SmallFileLoader.load(url, forwardDir, callback);
    }

    public static void clearCache(Context activityContext, String recordFilePath) {
        CacheCleaner.clearCache(activityContext, recordFilePath);
    }

    @Keep
    public static void track(Context context, String funcId, int eventId, Map<String, Object> trackData, long requestStartTime) {
        APTrack.track(context, funcId, eventId, trackData, requestStartTime);
    }

    public static String[] getPhoneStateArray(Context context) {
        if (context == null) return null;
        String[] pemissions = new String[]{"android.permission.READ_PHONE_STATE"};
        if (!CoreUtils.isPermissionGranted(context, pemissions[0])) {
            return null;
        }
        return DeviceInfo.getPhoneStateArray(context);
    }

    public static void sendRequest(Context context, APRequest request) {
        HttpExecutor.send(request);
    }

    @Keep
    public static void downloadFile(String url, String localPath, String name, final FileLoadListener listener) {
        // Takes its context from APCore, not from a parameter, so the download library is bound to
        // whatever context was stored there.
        FileDownloader.setup(APCore.getContext());
        // setPath with false writes to exactly localPath/name, unlike the directory mode used by
        // the other downloadFile.
        final File localFile = new File(localPath, name);
        // onStsrt fires synchronously, before the task is created. The listener must not be null,
        // because it is used here without a check.
        listener.onStsrt();
        FileDownloader.getImpl().create(url).setPath(localFile.getAbsolutePath(), false).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The percentage is computed in float, so 512 of 2048 bytes gives 25. A zero total
                // doesn't throw: NaN casts to 0 and infinity casts to Integer.MAX_VALUE.
                listener.onProgress(soFarBytes, totalBytes, (int)((float)soFarBytes / (float)totalBytes * 100F));
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                listener.onFinished();
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                listener.onFailed();
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();

    }

}
