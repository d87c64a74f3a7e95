package com.ap.android.trunk.sdk.core.utils;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

/**
 * Reflection helpers for optional modules and SDKs: a missing class or method gives null
 * instead of an exception. Failures go to logcat directly, since LogUtils itself calls here.
 */
public class RefUtils {
    private static final String TAG = "APSDK.RefUtils";

    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (Throwable e) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (Throwable e2) {
                return null;
            }
        }
    }

    /**
     * target is the receiver, or the class itself for a static method.
     */
    public static Object invokeMethod(Object target, Method method, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            Object receiver = Modifier.isStatic(method.getModifiers()) ? null : target;
            return method.invoke(receiver, args);
        } catch (Throwable e) {
            Log.w(TAG, "invoke " + method.getName() + " failed", e);
            return null;
        }
    }

    public static Object newInterfaceInstance(Class<?> interfaceClass, InvocationHandler handler) {
        if (interfaceClass == null) {
            return null;
        }
        return Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class<?>[]{interfaceClass}, handler);
    }
}
