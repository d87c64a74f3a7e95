package com.zalmevel.proxythread;

import com.zalmevel.DeviceInfo;

import device.CpuSupport;

/**
 * Decides per device whether threads and pools are routed through the shared proxy pools.
 */
public class SuperThreadPoolManager {

    /**
     * 是否走超级线程池
     * 1. 华为 && 8.0以下 -- 强制走
     * 2. 32位 -- 由CPU支持情况决定
     * 3. 其他 -- 不走
     */
    public static boolean isProxyThreadEnable(){
        //华为 && 8.0以下 强制走超级线程
        if ((DeviceInfo.isHuaweiDevice()) && (DeviceInfo.isBelowAndroid8())) {
            return true;
        }
        //不是32位直接返回false
        if (!DeviceInfo.is32Cpu()){
            return false;
        }
        //32位时由CPU支持情况决定
        return CpuSupport.isThreadProxySupported();
    }

    /**
     * The negative value is passed straight to the Thread constructor as its stack size.
     */
    public static long getStackSize(){
        return -1024*1024/2L;
    }
}
