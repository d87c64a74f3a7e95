/*
 * Honor SDK service used only for token updates: a new non-empty token builds an already-ready
 * HonorPushAgent and hands it to MultiPushAgent.switchAgent, while data messages are ignored.
 */
package com.torbedor.iReader.thirdplatform.push.service

import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg
import com.torbedor.iReader.thirdplatform.push.HonorPushAgent
import com.torbedor.iReader.thirdplatform.push.MultiPushAgent
import com.torbedor.iReader.tools.LOG

class SubHonorMessageService : HonorMessageService() {
    companion object{
        const val TAG = "subHonorMessageService"
    }
    override fun onNewToken(pushToken: String?) {
        super.onNewToken(pushToken)
        LOG.I(TAG, "应用使用过程中，push通道切换为荣耀【$pushToken")
        // Null or empty tokens are logged but cause no switch.
        if (pushToken != null && pushToken.isNotEmpty()) {
            // 触发切换
            MultiPushAgent.getInstance().switchAgent(HonorPushAgent(pushToken))
        }
    }

    override fun onMessageReceived(msg: HonorPushDataMsg?) {
        // 只接收token，不处理消息
    }
}
