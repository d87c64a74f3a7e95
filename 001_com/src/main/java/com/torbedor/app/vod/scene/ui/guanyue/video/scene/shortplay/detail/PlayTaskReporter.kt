/*
 * Tracks how far opening an episode has got through the open, start and first-frame steps, and
 * reports each step as a task event. Each step callback records its state through advanceState,
 * which only moves forward. A report goes out only when source is "toufang" and duanjuId equals
 * trackedId. The public fields are read when a step reports, so they must be set before the step
 * callbacks run. onBackExit reports a failure for the first step not yet reached.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import android.text.TextUtils
import com.torbedor.iReader.adThird.AdEventReporter
import com.torbedor.iReader.plugin.PluginRely

/**
 * 分集打开打点上报
 */
class PlayTaskReporter(private val listener: PlayEventListener?) {
    /**
     * Starts at STATE_NONE (0), below every step, so the first step reported always advances it.
     */
    private var currentState = STATE_NONE

    /**
     * A report is sent only when this equals duanjuId.
     */
    var trackedId: Int = 0

    var duanjuId = 0

    var jujiId = 0

    var duanjuName = ""

    var duration = 0

    var source = ""

    /**
     * 状态只前进不后退，返回是否更新成功
     */
    private fun advanceState(state: Int): Boolean {
        // An equal state is accepted too, so repeating a step returns true. For example, at 22,
        // advancing to 12 returns false and the state stays 22.
        if(currentState <= state) {
            currentState = state
            return true
        }
        return false
    }

    fun onOpenPlay(success: Boolean, msg: String) {
        if(success)
            advanceState(STATE_OPEN_PLAY_SUCCESS)
        else
            advanceState(STATE_OPEN_PLAY_FAILED)
        // The state is recorded above even when no event is sent here.
        if(TextUtils.equals(source, "toufang") && duanjuId == trackedId)
            reportEvent("task_toufang_openplay", success, msg)
    }

    fun onFirstFrame(success: Boolean, msg: String) {
        if(success) advanceState(STATE_FIRST_FRAME_SUCCESS) else advanceState(STATE_FIRST_FRAME_FAILED)
        if (TextUtils.equals(source, "toufang")) {
            if (duanjuId == trackedId) {
                // Only a successful first frame calls readReport, but both events below are sent
                // on success and on failure.
                if (success) // 曝光接口上报
                {
                    PluginRely.readReport(duanjuId.toString(), "duanju")
                }
                reportEvent("task_toufang_firstframeplay", success, msg)
                reportEvent("task_toufang_getplay", success, msg)
            }
        }
    }

    fun onStartPlay(success: Boolean, msg: String) {
        if(success) advanceState(STATE_START_PLAY_SUCCESS) else advanceState(STATE_START_PLAY_FAILED)
        if(TextUtils.equals(source, "toufang") && duanjuId == trackedId)
            reportEvent("task_toufang_startplay", success, msg)
    }

    private fun reportEvent(event: String, success: Boolean, msg: String ){
        val paramsMap = HashMap<String, String>()
        paramsMap["duanju_id"] = duanjuId.toString()
        paramsMap["duanju_name"] = duanjuName
        paramsMap["juji_id"] = jujiId.toString()
        // Each event carries duanjuId, duanjuName and jujiId as params, with the result as
        // "success" or "fail" and msg.
        AdEventReporter.reportTaskEvent(event, 0, if(success) "success" else "fail", msg, "", paramsMap)
    }

    fun onBackExit() {
        when{
            // Branches are checked lowest first, so only one failure is reported. For example, at
            // 12 the state is not below 11 but is below 21, so onStartPlay(false) runs and the
            // state becomes 21.
            currentState < STATE_OPEN_PLAY_FAILED ->{
                onOpenPlay(false, "开剧过程中，用户点击返回退出")
            }
            currentState < STATE_START_PLAY_FAILED ->{
                onStartPlay(false, "开剧过程中，用户点击返回退出")
            }
            // States 21 and 22 both land here. At 31 or above, nothing is reported.
            currentState < STATE_FIRST_FRAME_FAILED ->{
                onFirstFrame(false, "开剧过程中，用户点击返回退出")
            }
        }
    }

    companion object {
        /**
         * Tens mark the step, with 1 for failure and 2 for success. Success therefore outranks
         * failure of the same step, and any later step outranks every earlier one.
         */
        const val STATE_NONE = 0
        /**
         * 打开播放功能失败
         */
        const val STATE_OPEN_PLAY_FAILED = 11
        /**
         * 打开播放功能成功
         */
        const val STATE_OPEN_PLAY_SUCCESS = 12
        /**
         * 开始播放器失败
         */
        const val STATE_START_PLAY_FAILED = 21
        /**
         * 播放器开启成功
         */
        const val STATE_START_PLAY_SUCCESS = 22
        /**
         * 播放器首帧收到失败
         */
        const val STATE_FIRST_FRAME_FAILED = 31
        /**
         * 播放器首帧收到成功
         */
        const val STATE_FIRST_FRAME_SUCCESS = 32
    }
}
