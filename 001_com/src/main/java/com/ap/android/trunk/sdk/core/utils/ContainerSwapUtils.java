/*
 * Finds a container-swap helper class by name at runtime and calls its replaceContainer or
 * isReplace method with the given Context, passing the class object as the target. A null Context
 * returns at once. Any reflection failure is logged as a warning and is not rethrown.
 */
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;

import java.lang.reflect.Method;

public class ContainerSwapUtils {
    private static String TAG = "SwapUtils";

    public static void swapContainer(Context context) {
        if (context == null) return;
        try {
            Class<?> swapHelper = RefUtils.getClass("com.ap.android.trunk.sdk.core.utils.tinker.ContainerSwapHelper");
            if (swapHelper != null) {
                Method replaceMethod = RefUtils.getMethod(swapHelper, "replaceContainer", Context.class);
                RefUtils.invokeMethod(swapHelper, replaceMethod, context);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "replaceContainer exception!", e);
        }
    }

    public static boolean isContainerReplaced(Context context) {
        if (context == null) return false;
        try {
            Class<?> swapHelper = RefUtils.getClass("com.ap.android.trunk.sdk.core.utils.tinker.ContainerSwapHelper");
            if (swapHelper != null) {
                Method isReplaceMethod = RefUtils.getMethod(swapHelper, "isReplace", Context.class);
                // If the helper returns null, unboxing the Boolean throws NullPointerException.
                // The catch logs it and the method returns false.
                return (Boolean) RefUtils.invokeMethod(swapHelper, isReplaceMethod, context);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "isReplace exception!", e);
        }
        return false;
    }
}
