package com.peldedex.adcode;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * View helpers of the SDK: sizes in dp, the activity a view stands in, the main thread.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static Handler getMainHandler() {
        return AdUtils.getMainHandler();
    }

    public static long elapsedSince(long start) {
        return System.currentTimeMillis() - start;
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static Activity findActivity(View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    public static Activity getActivity(View view) {
        return findActivity(view);
    }

    private static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The SDK's small icons are held as Base64 PNG text. */
    public static Bitmap decodeBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Throwable e) {
            return null;
        }
    }

    /** MD5 of the text as lower-case hex, the form device ids are sent in; null when it cannot be made. */
    public static String hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** Stops a dispatch layout from handing its touches on, once the ad view in it is gone. */
    public static void release(View view) {
        if (view instanceof TouchInterceptLayout) {
            ((TouchInterceptLayout) view).setDispatchListener(null);
        }
    }

    /** Runs the task at once on the main thread, else posts it there. */
    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            getMainHandler().post(task);
        }
    }

    /** Name of this process as the ActivityManager lists it; null when it is not listed. */
    public static String getCurrentProcessName() {
        Context context = AdSdkState.getContext();
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }

    /** Ids of the host app's resources, looked up by name since the plugin has no R of its own. */
    public static int getLayoutResId(String name) {
        return getResId(name, "layout");
    }

    public static int getViewId(String name) {
        return getResId(name, "id");
    }

    private static int getResId(String name, String type) {
        Context context = AdSdkState.getContext();
        return context == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (activity != null && Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /** Clears the lifecycle watch of a container view found again in a dispatch layout. */
    public static void resetView(View view) {
        if (view instanceof AdContainerView) {
            ((AdContainerView) view).lifeCycleListener = null;
            ((AdContainerView) view).lifeState = 0;
        }
    }

    /** Whether the text already names its scheme (http or https). */
    public static boolean isUrl(String text) {
        return text != null && (text.startsWith("http://") || text.startsWith("https://"));
    }

    /** The body of an ad info request: the ad type and the slot's unit; null without a slot. */
    public static JSONObject buildRequestJson(Context context, int adType, AdInfo slot) {
        if (slot == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(AdConstants.KEY_AD_TYPE, adType);
            json.putOpt(AdConstants.KEY_UNIT_ID, slot.unitId);
            json.putOpt(AdConstants.KEY_UNIT_NAME, slot.unitName);
            return json;
        } catch (Exception e) {
            return null;
        }
    }

    /** Sets up the network's SDK with the slot's app id and key before the adapter's first load (once per network). */
    public static void initAdn(int adnType, Context context, String appId, String appKey) {
        AdFactoryRegistry.AdManagerBuilder.instance.init(adnType, context, appId, appKey);
    }

    /** A network's price text as a whole number; text that is no number gives 0. */
    public static int parseIntSafe(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The SDK's per-process setup before its first request: its context and the top-activity tracker. */
    public static void initialize(Context context) {
        AdSdkState.init(context);
        ActivityTracker.init(context);
    }

    /** The time since start, as the reports carry it. */
    public static String buildElapsedParams(long start) {
        return "t=" + elapsedSince(start);
    }

    /** The disk cache key of a media url (FileCache): its MD5, which the cache takes as a key. */
    public static String toCacheKey(String url) {
        return hash(url);
    }

    /** Runs the task on the main thread before anything else queued there (ImageLoader's results). */
    public static void runAtFrontOfQueue(Runnable task) {
        getMainHandler().postAtFrontOfQueue(task);
    }

    /** Whether the linked CSJ SDK carries mediation (TTAdConfig.Builder.useMediation); null until probed. */
    public static Boolean mediationSupported;

    /** Copies every key of from into into (AdxConfigCache joins its limit records); a null from adds nothing. */
    public static void merge(org.json.JSONObject from, org.json.JSONObject into) throws org.json.JSONException {
        if (from != null) {
            for (java.util.Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                into.put(key, from.get(key));
            }
        }
    }

    /** A tracking event's base (EventTrackTask): its type and time, and the ad's network, unit and slot. */
    public static JSONObject buildTrackJson(Context context, int eventType, AdInfo adInfo) {
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventType);
            event.put("time", System.currentTimeMillis());
            if (adInfo != null) {
                event.put("platform", adInfo.clientMode);
                event.putOpt("unitId", adInfo.unitId);
                event.putOpt("codeId", adInfo.codeId);
            }
        } catch (Exception ignored) {
        }
        return event;
    }

    // GDT: the SDK's version and settings, and the request id of its loaded ads.

    /** The GDT SDK's version as a number of its digits, e.g. "4.5.1" gives 451; 0 when it has none. */
    public static int getPluginVersion() {
        try {
            return Integer.parseInt(com.qq.e.comm.managers.status.SDKStatus.getSDKVersion().replaceAll("\\D", ""));
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /** Personalized GDT ads off (1) when the user limits personal ads, on (0) otherwise. */
    public static void setPersonalizedState(boolean limitPersonalAds) {
        com.qq.e.comm.managers.setting.GlobalSetting.setPersonalizedState(limitPersonalAds ? 1 : 0);
    }

    /** A GDT ad's request id from its extra info, read by name as the ad classes differ; null when it has none. */
    public static String getToken(Object ad) {
        try {
            Object id = ((java.util.Map<?, ?>) ad.getClass().getMethod("getExtraInfo").invoke(ad)).get("request_id");
            return id != null ? String.valueOf(id) : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Keeps a loaded GDT ad's request id in its slot's extras and hands it back. */
    public static String attachAd(AdInfo info, Object ad) {
        String id = getToken(ad);
        if (id != null) {
            if (info.extraMap == null) {
                info.extraMap = new java.util.HashMap<>();
            }
            info.extraMap.put("request_id", id);
        }
        return id;
    }

    /** A plain background of one colour with round corners. */
    public static android.graphics.drawable.GradientDrawable createRoundedBackground(int radius, int color) {
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }
}
