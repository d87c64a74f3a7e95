/*
 * Builds the three text blocks that CrashReporter.saveCrashFile writes ahead of each stack trace:
 * device details, heap figures and app/SDK state. Each builder appends "Label:value" lines to a
 * StringBuilder inside a catch-all. A failing lookup therefore cuts the block off at that point
 * instead of throwing, and the partial text is still returned. Only the app block ends with a
 * newline; the caller prints each block with println.
 */
package com.galtedor.adsdk.crash;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.PackageUtils;
import com.galtedor.adsdk.comm.PosIdManager;
import com.galtedor.adsdk.comm.TimeUtils;
import com.galtedor.adsdk.comm.UidManager;
import com.galtedor.adsdk.download.ActivityTracker;
import com.galtedor.okdownload.OkDownloadProvider;

public class DiagnosticInfo {


    /**
     * 设备信息
     *
     * @param context 上下文
     * @return 设备信息
     */
    public static String buildDeviceInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            // These three values are fetched before anything is appended, so if any of them
            // throws, the device block comes out empty.
            String crashTime = TimeUtils.getCurrentTime();
            String versionName = PackageUtils.getVersionName(context);
            int versionCode = PackageUtils.getVersionCode(context);
            sb.append("Crash time:");
            sb.append(crashTime);
            sb.append("\n");
            sb.append("Network type:");
            sb.append(PackageUtils.getNetworkType(context));
            sb.append("\n");
            sb.append("App debug:");
            sb.append(isAppDebuggable(context));
            sb.append("\n");

            sb.append("Manufacturer:").append(PackageUtils.getManufacturer()).append("\n");
            sb.append("Brand:").append(PackageUtils.getBrand()).append("\n");
            sb.append("Model:").append(PackageUtils.getModel()).append("\n");
            sb.append("CPU type:").append(PackageUtils.getCpuAbi()).append("\n");
            sb.append("OS version:").append(PackageUtils.getOsVersion()).append("\n");
            sb.append("API level:").append(PackageUtils.getApiLevel()).append("\n");
            // Version name and version code are joined by an em dash, with no trailing newline.
            sb.append("App version:").append(versionName).append("—").append(versionCode);
        } catch (Throwable e) {

        }
        return sb.toString();
    }

    /**
     * 内存参数
     *
     * @return 内存参数
     */
    public static String buildMemoryInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            // A single snapshot supplies all three figures, so they describe the same moment.
            final MemoryStats.Snapshot s = MemoryStats.snapshot();
            sb.append("Allocated:").append(MemoryStats.format(s.allocated)).append("\n");
            sb.append("MaxMem:").append(MemoryStats.format(s.maxMem)).append("\n");
            sb.append("FreeMem:").append(MemoryStats.format(s.freeMem));
        } catch (Throwable e) {

        }
        return sb.toString();
    }

    /**
     * app 参数
     *
     * @param context 上下文
     * @return app 的一些上下文信息
     */
    public static String buildAppInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            long appRunStartTime = OkDownloadProvider.getAppRunStartTime();
            // Assumes the start time is on the elapsedRealtime clock; Math.abs keeps the printed
            // run time non-negative.
            long interval = SystemClock.elapsedRealtime() - appRunStartTime;
            sb.append("App pkg:")
                    .append(PackageUtils.getPackageName(context)).append("\n");
            sb.append("App Name:")
                    .append(PackageUtils.getAppName(context)).append("\n");
            sb.append("Sdk version:")
                    .append(GaltedorSDK.getVersion())
                    .append("\n");
            sb.append("AppId:")
                    .append(GaltedorSDK.getInstance().getAppId())
                    .append("\n");
            sb.append("PosId:")
                    .append(PosIdManager.getInstance().getPosId())
                    .append("\n");
            sb.append("Uid:")
                    .append(UidManager.getUid(context))
                    .append("\n");
            sb.append("Sdk isInitFinish:")
                    .append(GaltedorSDK.getInstance().isInitFinish())
                    .append("\n");
            sb.append("Foreground:")
                    .append(PackageUtils.isForeground(context))
                    .append("\n");
            sb.append("Run time:")
                    .append(TimeUtils.formatDuration(Math.abs(interval)))
                    .append("\n");
            sb.append("Process Name:")
                    .append(PackageUtils.getProcessName(context))
                    .append("\n");
            // On the crash path this is the crashing thread, because uncaughtException runs on
            // that thread and saveCrashFile is called synchronously from it.
            sb.append("Thread Name:")
                    .append(Thread.currentThread().getName());
            final String currentActivityName = ActivityTracker.getInstance().getCurrentActivityName();
            // The newline is placed before the optional activity line, so the block ends with
            // exactly one newline whether or not an activity name is known.
            if (!TextUtils.isEmpty(currentActivityName)) {
                sb.append("\n");
                sb.append("Top Activity:")
                        .append(currentActivityName);
            }
            sb.append("\n");
        } catch (Throwable e) {

        }
        return sb.toString();
    }


    /**
     * Reads FLAG_DEBUGGABLE from the ApplicationInfo flags; it returns false when the flag is
     * clear or the lookup throws, for example on a null context.
     */
    private static boolean isAppDebuggable(Context ctx) {
        boolean debuggable = false;
        try {
            final ApplicationInfo info = ctx.getApplicationInfo();
            debuggable = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return debuggable;
    }

}
