/*
 * Answers device questions: the ARM bitness of the CPU, whether the API level is below 28, and
 * whether the system is EMUI/Harmony or MIUI. Each is* method caches its first answer in an Int
 * field where -1 means not yet computed. After that first call, every later call returns the
 * stored value without querying Build or CpuSupport again.
 */
package com.zalmevel

import android.os.Build
import device.CpuSupport

object DeviceInfo {

    /**
     * 判断 CPU 是 arm 32 位还是64位
     */
    @JvmStatic
    fun getCPUBit(): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val abis = Build.SUPPORTED_ABIS
            // The ABIs are checked in the order the device lists them, and the first ARM match
            // wins. The arm64 test must come before the arm test, because "arm64-v8a" also
            // contains "arm". A list with only x86 entries falls through to 0.
            for (abi in abis) {
                if (abi.contains("arm64")) {
                    return 64
                }
                if (abi.contains("arm")) {
                    return 32
                }
            }
        } else {
            val abi = Build.CPU_ABI
            if (abi.contains("arm64")) {
                return 64
            }
            if (abi.contains("arm")) {
                return 32
            }
        }
        return 0
    }

    private var isCpu32 = -1

    @JvmStatic
    fun is32Cpu(): Boolean {
        if (isCpu32 == -1) {
            // The result of 64, 32 or 0 is cached as is, so a result of 0 is also kept for later
            // calls and not recomputed.
            isCpu32 = getCPUBit()
        }
        return isCpu32 == 32
    }

    private var belowAndroid8 = -1

    @JvmStatic
    fun isBelowAndroid8(): Boolean {
        if (belowAndroid8 == -1) {
            // Despite the method name, the check is against API level 28, so API 27 yields true
            // and API 28 yields false.
            belowAndroid8 = if (Build.VERSION.SDK_INT < 28) 1 else 0
        }
        return belowAndroid8 == 1
    }

    private var isHuawei = -1

    @JvmStatic
    fun isHuaweiDevice(): Boolean {
        if (isHuawei == -1) {
            isHuawei =
                if (CpuSupport.isEmui() || CpuSupport.isHarmony()) 1 else 0
        }
        return isHuawei == 1
    }

    private var isXiaomi = -1

    @JvmStatic
    fun isXiaomi(): Boolean {
        if (isXiaomi == -1) {
            isXiaomi =
                if (CpuSupport.isMiui()) 1 else 0
        }
        return isXiaomi == 1
    }
}
