package device;

import android.os.Process;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * The ROM (EMUI, HarmonyOS, MIUI) from its system properties, and whether the thread proxy helps this CPU.
 */
public class CpuSupport {

    private static String getProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable t) {
            return "";
        }
    }

    public static boolean isEmui() {
        return !TextUtils.isEmpty(getProperty("ro.build.version.emui"));
    }

    public static boolean isHarmony() {
        return !TextUtils.isEmpty(getProperty("hw_sc.build.platform.version"));
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getProperty("ro.miui.ui.version.name"));
    }

    /** A 32-bit process has little address space for thread stacks: there the shared pools are used. */
    public static boolean isThreadProxySupported() {
        return !Process.is64Bit();
    }
}
