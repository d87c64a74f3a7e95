/*
 * Sets the ad style type on a GMAdSlotNative builder through reflection, and silently does nothing
 * when the method is absent or the call fails.
 */
package com.peldedex.adcode;

import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;

import java.lang.reflect.Method;

public class NativeAdStyleUtil {
    public static boolean initialized;
    public static void setAdStyleType(GMAdSlotNative.Builder builder, int type) {
        try {
            Method method = GMAdSlotNative.Builder.class.getDeclaredMethod("setAdStyleType", Integer.TYPE);
            method.invoke(builder, type);
        } catch (Throwable e) {
        }
    }
}
