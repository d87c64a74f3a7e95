/*
 * Static helpers for the ad SDK. It holds the init state that GdtAdFactory reads and sets, and
 * sends bidding win and loss notices built from an extras map. It also checks whether the app an
 * ad links to is installed on the device.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.pi.IBidding;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SplashBridge {

    /**
     * -1 means the version has not been read yet; GdtAdFactory.init fills it in once.
     */
    public static int sdkVersion = -1;
    public static boolean initialized;

    /**
     * Returns the value just set, so the call can be used inside an expression.
     */
    public static boolean setInitialized(boolean value) {
        return initialized = value;
    }

    /**
     * Sends expectCostPrice from "_wPU" and highestLossPrice from "_lPU". Both must be Integers; a
     * missing key or another type throws inside the try and no notice is sent.
     */
    public static void sendWin(IBidding bidding, Map<String, Object> info) {
        if (bidding != null) {
            try {
                Map<String, Object> bidMap = new HashMap<>();
                int expect = (int) info.get("_wPU");
                int highest = (int) info.get("_lPU");
                bidMap.put("expectCostPrice", expect);
                bidMap.put("highestLossPrice", highest);
                bidding.sendWinNotification(bidMap);
            } catch (Throwable ignored) {

            }
        }
    }

    /**
     * Returns 0 when data is null or getting the URL throws, 1 when the URL is empty or the app is
     * installed, and 2 when the package is not found or the URL has no pkgName.
     */
    public static int checkAppInstalled(Object data) {
        boolean found;
        if (data == null) {
            return 0;
        }
        try {
            String url = null;
            if (data instanceof LiteAbstractAD) {
                url = ((LiteAbstractAD) data).getApkInfoUrl();
            } else {
                // For other types, getApkInfoUrl is looked up by reflection; if it is absent,
                // getDeclaredMethod throws and the outer catch returns 0.
                Method mtd = data.getClass().getDeclaredMethod("getApkInfoUrl");
                if (mtd != null) {
                    mtd.setAccessible(true);
                    Object value = mtd.invoke(data);
                    url = (String) value;
                }
            }
            // An ad with no URL gives 1, the same result as an installed app.
            if (TextUtils.isEmpty(url)) {
                return 1;
            }
            found = false;
            try {
                if (!TextUtils.isEmpty(url)) {
                    Context ctx = AdSdkState.appContext;
                    String pkg = null;
                    // Group 2 runs from "pkgName=" to the next '&' or the end of the URL. For
                    // example, "x?pkgName=com.a.b&v=1" gives "com.a.b", and
                    // "pkgName=a&b=1&c=2" gives "a".
                    Pattern pattern = Pattern.compile("(pkgName=)([^&]*)(&.*)?");
                    Matcher matcher = pattern.matcher(url);
                    if (matcher.find()) {
                        // The name is trimmed before the lookup; an unknown package makes
                        // PackageManager throw NameNotFoundException, which the inner catch turns
                        // into not found.
                        pkg = matcher.group(2).trim();
                        PackageInfo info = ctx.getPackageManager().getPackageInfo(pkg, 0);
                        if (info != null) found = true;
                    }
                }
            } catch (Exception ignored) {

            }
        } catch (Throwable e) {
            return 0;
        }
        if (!found) return 2;
        else return 1;
    }


    /**
     * "_wRU" maps 1 and 2 to themselves, 3 to 101 and any other value to 10001, so 3 gives
     * lossReason 101. "_wPU" is added as winPrice only when above 0. "_wPU", "_wRU" and "adnId"
     * must all hold Integers; if any is missing the cast throws and no notice is sent.
     */
    public static void sendLoss(IBidding bidding, Map<String, Object> info) {
        if (bidding != null) {
            try {
                Map<String, Object> bidMap = new HashMap<>();
                int win = (int) info.get("_wPU");
                int loss = (int) info.get("_wRU");
                int adnId = (int) info.get("adnId");
                switch (loss) {
                    case 1:
                        bidMap.put("lossReason", 1);
                        break;
                    case 2:
                        bidMap.put("lossReason", 2);
                        break;
                    case 3:
                        bidMap.put("lossReason", 101);
                        break;
                    default:
                        bidMap.put("lossReason", 10001);
                        break;
                }

                if (win > 0) bidMap.put("winPrice", win);
                bidMap.put("adnId", 2);

                bidding.sendLossNotification(bidMap);
            } catch (Throwable ignored) {
            }
        }
    }

}
