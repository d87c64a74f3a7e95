/*
 * Drives the Honor push channel: in the main process it checks device support, initialises
 * HonorPushClient and requests a token. A non-empty token is stored, the agent becomes ready, a
 * queued enable or disable request is replayed, and MultiPushAgent and PushManager are notified.
 * An unsupported device, a null or empty token, or a token failure leads to activate() instead.
 * enablePush and disablePush only queue a flag until the agent is ready, and bindAccount does
 * nothing until then. The token constructor skips all of this by starting in the ready state.
 */
package com.torbedor.iReader.thirdplatform.push

import android.content.Context
import com.vellelor.iReaderFree.R
import com.heytap.msp.push.HeytapPushManager
import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.IreaderApplication
import com.torbedor.iReader.message.data.ActionCallback
import com.torbedor.iReader.tools.LOG
import device.HarmonyOsUtil

/**
 * 荣耀通道
 */
class HonorPushAgent() : PushAgent2() {

    companion object{
        const val TAG = "push_HonorPushAgent"
    }

    /**
     * Used when a token is already known; the body runs after the property initialisers, so the
     * token and ready flag set here stick, and register later returns at once.
     */
    constructor(pushToken: String) : this() {
        this.pushToken = pushToken
        ready = true
    }

    override fun getPlatformId(): Int {
        return 12
    }

    override fun getPlatformName(): String {
        return "honor"
    }

    override fun createAgent(): PushAgent2 {
        // Chooses MiPushAgent when HarmonyOsUtil reports HarmonyOS, otherwise HuaweiPushAgent.
        return if(HarmonyOsUtil.isHarmonyOs) MiPushAgent() else HuaweiPushAgent()
    }

    override fun getAppKey(): String {
        return APP.getString(R.string.app_key)
    }

    /**
     * Requests made before a token arrives; they are never reset, and register checks
     * turnOffPending first, so calling enable and then disable before the token replays only
     * disablePush.
     */
    private var turnOnPending = false
    private var turnOffPending = false

    private var pushToken: String? = null

    /**
     * Set only after a non-empty token is stored or by the token constructor; it gates register,
     * bindAccount and both toggles.
     */
    private var ready = false

    override fun register(context: Context) {
        if(ready){
            return
        }
        LOG.I(TAG, "尝试使用荣耀通道")
        // Only the process where IreaderApplication.isMainProcess is true sets up the channel; any other
        // process returns without falling back.
        if (!IreaderApplication.isMainProcess) {
            LOG.E(TAG, "当前进程不是主进程，不必初始化荣耀通道")
            return
        }
        if (!HonorPushClient.getInstance().checkSupportHonorPush(APP.getAppContext())) {
            LOG.E(TAG, "当前设备不支持荣耀push通道，切换华为通道")
            activate()
            return
        } else {
            HonorPushClient.getInstance().init(APP.getAppContext(), true)
            LOG.E(TAG, "荣耀push初始化成功，准备获取token")
            HonorPushClient.getInstance().getPushToken(object : HonorPushCallback<String?> {
                override fun onSuccess(token: String?) {
                    if (token == null) {
                        LOG.I(TAG, "获取荣耀token成功，token为空，尝试使用华为通道")
                        activate()
                    } else if (token.isEmpty()) {
                        LOG.I(TAG, "获取荣耀token成功，token不为空，长度为0，尝试使用华为通道")
                        activate()
                    } else {
                        pushToken = token
                        ready = true
                        // The agent is ready here, so the replayed call runs the SDK request
                        // rather than queueing again.
                        if(turnOffPending){
                            disablePush(context)
                        }else if(turnOnPending){
                            enablePush(context)
                        }else{
                            //查询推送状态
                            HeytapPushManager.getPushStatus()
                        }
                        MultiPushAgent.getInstance().onRegisterSuccess()
                        PushManager.getInstance().reportPushPlatform()
                    }
                }

                override fun onFailure(errorCode: Int, errorString: String) {
                    LOG.I(TAG, "获取荣耀token失败，errorCode: $errorCode, 尝试使用华为通道")
                    activate()
                }
            })
        }


    }

    override fun bindAccount(context: Context?, account: String?) {
        if(!ready){
            return
        }

        LOG.I(TAG, "通知服务端，使用荣耀通道，token为："+pushToken)
        // Sends the stored token with the app key and the platform name "honor"; the account
        // argument is not used.
        PushManager.getInstance().bindPushToken(getAppKey(), pushToken, getPlatformName(), object :
            ActionCallback<Any?> {
            override fun onActionSuccess(data: Any?) {
                // Success marks this agent blocked in MultiPushAgent, and failure marks it
                // unblocked.
                MultiPushAgent.getInstance().setAgentBlocked(this@HonorPushAgent, true)
                LOG.I(TAG, "通知服务端使用荣耀通道成功")
            }

            override fun onActionFailed(data: Any?) {
                MultiPushAgent.getInstance().setAgentBlocked(this@HonorPushAgent, false)
                // The reason is appended only when data is a String, and data is passed as the
                // throwable only when it is an Exception.
                LOG.E(TAG, "通知服务端使用荣耀通道失败" + if (data is String) ":$data" else "", data as? Exception)

            }
        })
    }

    override fun enablePush(context: Context) {
        if(!ready){
            turnOnPending = true
            return
        }

        LOG.I(TAG, "打开荣耀通知栏状态")
        HonorPushClient.getInstance().turnOnNotificationCenter(object :HonorPushCallback<Void> {
            override fun onSuccess(result: Void?) {
                LOG.I(TAG, "荣耀应用通知栏打开成功")
            }

            override fun onFailure(errorCode: Int, errorString: String) {
                LOG.E(TAG, "荣耀通知栏打开失败，errorCode: $errorCode, errorString: $errorString")
            }
        })
    }

    override fun disablePush(context: Context) {
        if(!ready){
            turnOffPending = true
            return
        }

        LOG.I(TAG, "关闭荣耀通知栏状态")
        HonorPushClient.getInstance().turnOffNotificationCenter(object :HonorPushCallback<Void> {
            override fun onSuccess(result: Void?) {
                LOG.I(TAG, "荣耀应用通知栏关闭成功")
            }

            override fun onFailure(errorCode: Int, errorString: String) {
                LOG.E(TAG, "荣耀通知栏关闭失败，errorCode: $errorCode, errorString: $errorString")
            }
        })
    }
}
