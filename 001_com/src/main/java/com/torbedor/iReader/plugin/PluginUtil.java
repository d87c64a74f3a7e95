package com.torbedor.iReader.plugin;

import android.os.Build;

/** Where a plugin's native libraries stand in its package, for the CPU this device runs. */
public class PluginUtil {
    public static final int CPU_ARMEABI = 1;
    public static final int CPU_ARMEABI_V7A = 2;
    public static final int CPU_ARM64_V8A = 3;
    public static final int CPU_X86 = 4;
    public static final int CPU_X86_64 = 5;

    /** The device's preferred ABI as one of the CPU_* codes. */
    public static int getCpuArchitecture() {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        switch (abi) {
            case "arm64-v8a":
                return CPU_ARM64_V8A;
            case "armeabi-v7a":
                return CPU_ARMEABI_V7A;
            case "x86":
                return CPU_X86;
            case "x86_64":
                return CPU_X86_64;
            default:
                return CPU_ARMEABI;
        }
    }

    /** The folder of the package's native libraries for the CPU code, e.g. "lib/arm64-v8a/". */
    public static String getLibFile(int cpuArchitecture) {
        switch (cpuArchitecture) {
            case CPU_ARM64_V8A:
                return "lib/arm64-v8a/";
            case CPU_ARMEABI_V7A:
                return "lib/armeabi-v7a/";
            case CPU_X86:
                return "lib/x86/";
            case CPU_X86_64:
                return "lib/x86_64/";
            default:
                return "lib/armeabi/";
        }
    }
}
