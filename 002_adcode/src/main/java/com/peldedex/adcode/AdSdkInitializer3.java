/*
 * Configures and starts TTAdSdk. init builds a TTAdConfig and applies optional settings through
 * reflection or inside their own try blocks, so a failing setting is skipped rather than ending
 * init. It then starts the SDK either with init followed by start, or with the callback form of
 * init. A successful start or init sets the static initialized flag and calls markPlatformReady on
 * AdFactoryRegistry. resolveAdType maps an SDK ad's getInteractionType(), found by walking up its
 * class chain, to a small category code.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.peldedex.adsdk.PeldedexNative;
import com.peldedex.adsdk.PeldedexSDK;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class AdSdkInitializer3 {

    /**
     * Once true, init returns without doing anything.
     */
    public static boolean initialized;
    /**
     * Set only when mediation was requested and enabling it on the builder did not throw.
     */
    public static boolean useMediation;

    /**
     * Returns the value it stored.
     */
    public static boolean setInitialized(boolean initialized) {
        AdSdkInitializer3.initialized = initialized;
        return initialized;
    }

    /**
     * Returns without effect for an empty appId or once initialized. Every failure, including
     * those from the SDK, is swallowed, so callers get no error signal.
     */
    public static void init(Context context, String appId, String appName, Boolean useMediation) {
        try {
            if (!TextUtils.isEmpty(appId) && !initialized) {
                TTAdConfig.Builder builder = new TTAdConfig.Builder().appId(appId).supportMultiProcess(true).appName(appName);
                try {
                    // Looked up by reflection, so a builder without useTextureView skips this step
                    // instead of failing init.
                    Method method = Class.forName("com.bytedance.sdk.openadsdk.TTAdConfig$Builder").getDeclaredMethod("useTextureView", Boolean.TYPE);
                    if (method != null) {
                        method.invoke(builder, Boolean.TRUE);
                    }
                } catch (Throwable th) {
                }
                try {
                    // The Boolean is unboxed here; a null throws inside this try and leaves
                    // mediation off.
                    if (useMediation) {
                        Method method2 = Class.forName("com.bytedance.sdk.openadsdk.TTAdConfig$Builder").getDeclaredMethod("useMediation", Boolean.TYPE);
                        if (method2 != null) {
                            method2.invoke(builder, Boolean.TRUE);
                        }
                        AdSdkInitializer3.useMediation = true;
                    }
                } catch (Throwable th2) {
                }
                try {
                    // The network types depend on the SDK version against two thresholds. Below
                    // the upper one, a secondary-confirm flag, read only from the lower one up,
                    // picks null or the single value 4. From the upper one on, AdSdkState supplies
                    // the list.
                    if (PeldedexSDK.getSdkVersion() < 29145) {
                        boolean ampSec = false;
                        try {
                            if (PeldedexSDK.getSdkVersion() >= 29107) {
                                ampSec = PeldedexNative.sSecondaryConfirm;
                            }
                        } catch (Throwable th3) {
                            ampSec = false;
                        }
                        if (ampSec) {
                            builder.directDownloadNetworkType((int[]) null);
                        } else {
                            builder.directDownloadNetworkType(4);
                        }
                    } else {
                        builder.directDownloadNetworkType(AdSdkState.getNetworkTypes());
                    }
                } catch (Throwable th4) {
                }
                try {
                    // A privacy controller is attached only when AdSdkUtils reports it is ready.
                    if (AdSdkUtils.isControllerReady()) {
                        builder.customController(new AdPrivacyController());
                    }
                } catch (Throwable th5) {
                }
                // useStart is true when TTAdSdk declares start(Callback), and it selects init
                // followed by start over the callback init.
                boolean useStart = false;
                try {
                    Class<?> adSdkClass = TTAdSdk.class;
                    if (adSdkClass.getDeclaredMethod("start", TTAdSdk.Callback.class) != null) {
                        useStart = true;
                    }
                } catch (Throwable th6) {
                }
                if (useStart) {
                    boolean startSuccess = false;
                    try {
                        // If init or start throws, the callback-based init is tried instead.
                        // initialized is set here only later, by StartCallback.success.
                        initWithConfig(context.getApplicationContext(), builder.build());
                        TTAdSdk.start(new StartCallback());
                        startSuccess = true;
                    } catch (Throwable th7) {
                    }
                    if (!startSuccess) {
                        initWithCallback(context, builder);
                        return;
                    }
                    return;
                }
                // Without start(Callback) the callback init runs first. Plain init and start
                // follow only when it returns false, and anything they throw lands in the outer
                // catch.
                if (!initWithCallback(context, builder)) {
                    initWithConfig(context.getApplicationContext(), builder.build());
                    TTAdSdk.start(new StartCallback());
                }
            }
        } catch (Throwable th8) {
        }
    }

    /**
     * Calls TTAdSdk.init(Context, TTAdConfig) by reflection. It never returns false; a failure
     * comes out as one of the declared exceptions.
     */
    public static boolean initWithConfig(Context context, TTAdConfig config) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class[] cls = {Context.class, TTAdConfig.class};
        TTAdSdk.class.getDeclaredMethod("init", cls).invoke(null, context, config);
        return true;
    }

    /**
     * Tries TTAdSdk.init with a proxy InitCallback. If that method or callback type cannot be
     * found or called, it falls back to init without a callback, then marks the platform ready and
     * sets initialized at once. Returns true when either path ran, and false only when the
     * fallback also threw.
     */
    public static boolean initWithCallback(Context context, TTAdConfig.Builder builder) {
        boolean isValidInit = false;
        boolean result = true;
        try {
            Class<?> callbackCls = Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk$InitCallback");
            // The proxy returns null for every call and acts only on a method named success, so a
            // failure report leaves state unchanged.
            Object proxy = Proxy.newProxyInstance(callbackCls.getClassLoader(), new Class[]{callbackCls}, new InvocationHandler() {
                @Override
                public Object invoke(Object target, Method method, Object[] args) {
                    try {
                        if (method.getName().equals("success")) {
                            setInitialized(true);
                            AdFactoryRegistry.AdManagerBuilder.instance.markPlatformReady(3);
                        }
                    } catch (Throwable th) {
                    }
                    return null;
                }
            });
            Method initMethod = TTAdSdk.class.getDeclaredMethod("init", Context.class, TTAdConfig.class, callbackCls);
            if (initMethod != null && proxy != null) {
                initMethod.invoke(null, context.getApplicationContext(), builder.build(), proxy);
                isValidInit = true;
            }
        } catch (Throwable th) {
        }
        if (!isValidInit) {
            try {
                initWithConfig(context.getApplicationContext(), builder.build());
                AdFactoryRegistry.AdManagerBuilder.instance.markPlatformReady(3);
            } catch (Throwable th2) {
                return isValidInit;
            }
            try {
                initialized = true;
            } catch (Throwable th3) {
            }
        } else {
            result = isValidInit;
        }
        return result;
    }

    /** TTAdSdk.start's answer: success marks the SDK ready; a failure leaves it uninitialised. */
    public static class StartCallback implements TTAdSdk.Callback {
        @Override
        public void success() {
            setInitialized(true);
            AdFactoryRegistry.AdManagerBuilder.instance.markPlatformReady(3);
        }

        @Override
        public void fail(int code, String msg) {
        }
    }

    /**
     * Interaction type 2 or 3 maps to 1, and 4 maps to 2. Any other value, a missing method, a
     * null ad or a reflection failure gives 0. For example, an ad whose getInteractionType()
     * returns 4 yields 2.
     */
    public static int resolveAdType(Object sdkAd) {
        int adType = 0;
        if (sdkAd != null) {
            try {
                int interactionType = -1;
                Method method = findInteractionTypeMethod(sdkAd.getClass());
                if (method != null) {
                    // setAccessible lets a non-public declared method be called.
                    method.setAccessible(true);
                    interactionType = (Integer) method.invoke(sdkAd);
                }
                if (interactionType > 0) {
                    if (interactionType == 2 || interactionType == 3) {
                        adType = 1;
                    } else if (interactionType == 4) {
                        adType = 2;
                    }
                }
            } catch (Exception e) {
            }
        }
        return adType;
    }

    /**
     * Looks for a declared getInteractionType on the class and then on each superclass. It stops
     * before Object and returns null when none is found.
     */
    public static Method findInteractionTypeMethod(Class<?> clazz) {
        Method method = null;
        try {
            return clazz.getDeclaredMethod("getInteractionType");
        } catch (Exception e) {
            try {
                Class<?> parent = clazz.getSuperclass();
                if (parent != null && !parent.isAssignableFrom(Object.class)) {
                    return findInteractionTypeMethod(parent);
                }
                return null;
            } catch (Exception e2) {
                return method;
            }
        }
    }
}
