/*
 * Replaces calls to the named getOperatorName with a version that returns the network operator
 * name from TelephonyManager. It returns an empty string when the channel and privacy gate blocks
 * it, when the service is missing or when any Throwable is raised.
 */
package com.zalmevel;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.vellelor.iReaderFree.R;
import com.knightboost.lancet.api.Scope;
import com.knightboost.lancet.api.annotations.Group;
import com.knightboost.lancet.api.annotations.ReplaceInvoke;
import com.knightboost.lancet.api.annotations.TargetClass;
import com.knightboost.lancet.api.annotations.TargetMethod;
import com.knightboost.lancet.api.annotations.Weaver;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.utils.LOG;

@Weaver
@Group("replaceGetOperatorName")
public class ReplaceGetOperatorName {
    /**
     * 获取运营商名称
     * 小米商店渠道未同意隐私协议时返回空字符串
     */
    @ReplaceInvoke(isStatic = true)
    @TargetClass(value = "com.bytedance.applog.util.HardwareUtils", scope = Scope.SELF)
    @TargetMethod(methodName = "getOperatorName")
    public static String getOperatorName(Context context) {
        String result = "";
        try {
            // contains() is a substring test on the resource string, so a channel id found
            // anywhere in xm_shangdian_channel matches; the privacy check applies only to those
            // channels.
            if (APP.getString(R.string.xm_shangdian_channel).contains(Device.getChannelId()) && !PluginRely.isAllowPrivacyAndAgreement()) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getSystemService can return null, and in that case result stays empty.
            if (telephonyManager != null) {
                result = telephonyManager.getNetworkOperatorName();
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
        return result;
    }
}
