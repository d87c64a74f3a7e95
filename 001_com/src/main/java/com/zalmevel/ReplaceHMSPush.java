/*
 * Replaces calls to the named HMS method with one that scans the installed packages and returns
 * this app's own first signature as a char string. For the oppo, vivo and xm store channels,
 * channel 331106 or a null context, it returns null without touching the package manager. Any
 * failure also ends in null.
 */
package com.zalmevel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.vellelor.iReaderFree.R;
import com.knightboost.lancet.api.Scope;
import com.knightboost.lancet.api.annotations.Group;
import com.knightboost.lancet.api.annotations.ReplaceInvoke;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.TargetMethod;
import com.knightboost.lancet.api.annotations.Weaver;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.LOG;

import java.util.List;

@Weaver
@Group("replaceInvokeHMSPush")
public class ReplaceHMSPush {
    /**
     * 返回本应用的签名
     * oppo、vivo、小米商店渠道及331106渠道或 context 为空时返回 null
     */
    @ReplaceInvoke(isStatic = true)
    @TargetClass(value = "com.huawei.hms.aaid.b.a", scope = Scope.SELF)
    @TargetMethod(methodName = "a")
    public static String getAppList(Context context) {
        // Each store check is a substring test against a channel list resource, so
        // Device.getChannelId() may be read up to four times before the context null check.
        if (APP.getString(R.string.oppo_shangdian_channel).contains(Device.getChannelId())
                || APP.getString(R.string.vivo_shangdian_channel).contains(Device.getChannelId())
                || APP.getString(R.string.xm_shangdian_channel).contains(Device.getChannelId())
                || "331106".equals(Device.getChannelId())
                || context == null) {
            LOG.E("getAppList", "获取应用安装列表 null");
            return null;
        }
        LOG.E("getAppList", "获取应用安装列表");
        try {
            List<PackageInfo> appList = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
            for (PackageInfo packageInfo : appList) {
                if (packageInfo.packageName.equals(context.getPackageName())) {
                    // Only signatures[0] is used; an empty array throws, which is caught and leads
                    // to the null return below.
                    return packageInfo.signatures[0].toCharsString();
                }
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
        LOG.E("getAppList", "获取应用安装列表 null");
        return null;
    }
}
