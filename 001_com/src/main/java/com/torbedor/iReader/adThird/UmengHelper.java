/*
 * Starts the Umeng SDK only after both the privacy agreement and the network permission are
 * granted, and remembers in two flags whether pre-init and init have run. initUmeng calls
 * preInitUmeng and then UMConfigure.init, only while its flag is false. registerPush calls
 * initUmeng first and goes on to register for push only if the init flag is now set, with an empty
 * callback and any Throwable swallowed.
 */
package com.torbedor.iReader.adThird;

import android.content.Context;

import com.vellelor.iReader.ui.activity.ActivityConfigHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.thirdplatform.push.PushMetaData;
import com.torbedor.iReader.thirdplatform.push.UmengPushHandler;
import com.torbedor.iReader.tools.LOG;

/**
 * Umeng 集成：预初始化 & 正式初始化 & 推送注册 & 状态查询
 *
 * 仅当用户授权后才允许初始化，预初始化与正式初始化各只执行一次。
 */
public class UmengHelper {

    public static final String TAG = "umeng_helper";

    /**
     * Set only after UMConfigure.init returns; being volatile lets isUmengInitialized read it
     * without taking the lock.
     */
    private static volatile boolean initialized;
    private static volatile boolean preInitialized;

    /**
     * 初始化 Umeng SDK，未授权时直接返回，只执行一次。
     */
    public static synchronized void initUmeng(Context context) {
        // This returns early when either the network permission or the privacy agreement is
        // missing; both are needed to proceed.
        if (!ActivityConfigHelper.isNetworkAllowed() || !ActivityConfigHelper.isPrivacyAgreed()) {
            LOG.E(TAG, "用户未授权获取网络权限,不可初始化，UMConfigure.init");
            return;
        }
        if (!initialized) {
            // Both keys come from PushMetaData, and the channel passed to the SDK is
            // Device.channel.
            String appKey = PushMetaData.getValue("UMENG_APPKEY");
            String messageSecret = PushMetaData.getValue("UMENG_MESSAGE_SECRET");
            com.umeng.commonsdk.UMConfigure.setLogEnabled(false);
            preInitUmeng(context);
            UMConfigure.init(context, appKey, Device.channel, UMConfigure.DEVICE_TYPE_PHONE, messageSecret);
            initialized = true;
        }
    }

    /**
     * 查询 Umeng SDK 是否已完成 {@link #initUmeng(Context)} 初始化。
     */
    public static boolean isUmengInitialized() {
        return initialized;
    }

    /**
     * 合规预初始化，仅在用户同意隐私政策后执行，只执行一次。
     */
    public static void preInitUmeng(Context context) {
        // Without agreement this returns before the flag is touched, so a later call made after
        // agreement still runs preInit.
        if (!ActivityConfigHelper.isPrivacyAgreed()) {
            if (PluginRely.isDebuggable()) {
                LOG.I(TAG, "用户针对《隐私政策》《用户协议》弹窗，不同意，不UMConfigure.preInit");
            }
            return;
        }
        if (!preInitialized) {
            UMConfigure.preInit(context, PushMetaData.getValue("UMENG_APPKEY"), Device.channel);
            preInitialized = true;
        }
    }

    /**
     * Umeng 推送注册，先调用 {@link #initUmeng(Context)}。
     */
    public static synchronized void registerPush(Context context) {
        initUmeng(context);
        // initUmeng can return without initializing; this check stops push registration against an
        // SDK that was never started.
        if (!initialized) {
            return;
        }
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setResourcePackageName("com.vellelor.iReaderFree");
        pushAgent.setMessageHandler(UmengPushHandler.getInstance());
        try {
            // The success and failure callbacks ignore the token and the error, and any Throwable
            // from register is caught, so a registration failure never reaches the caller.
            pushAgent.register(new UPushRegisterCallback() {

                @Override
                public void onSuccess(String deviceToken) {
                }

                @Override
                public void onFailure(String s, String s1) {
                }    
            });
        } catch (Throwable t) {
        }
    }

}
