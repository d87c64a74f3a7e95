/*
 * Router-facing contract for the ad plugin, together with a companion that stores the plugin name
 * and turns it into the router path. The companion also defines the shared string keys and values
 * used when callers and the plugin exchange data through transact. init must run before getPath,
 * and AdProxy calls getPath during its own initialization. The two transact overloads give a
 * free-form dispatch by function key and a Bundle-in, Bundle-out dispatch with a callback.
 */
package com.torbedor.ad.api.router

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import com.torbedor.ad.api.IAdPosManager
import com.torbedor.ad.api.IRewardVideoEntrance
import com.torbedor.ad.api.IRewardVideoManager
import com.torbedor.ad.api.ISplashView
import com.torbedor.iReader.module.idriver.Callback
import com.torbedor.router.api.IProvider

interface IAdProvider : IProvider {
    companion object {
        /**
         * For example, after init("demo") this returns "/plugin/demo/provider/ad".
         */
        fun getPath(): String {
            // If init was never called, reading the lateinit property throws
            // UninitializedPropertyAccessException before this check runs. A blank name such as "
            // " reaches the check and throws IllegalArgumentException.
            if (pluginAdName.isNullOrBlank()) {
                throw IllegalArgumentException("IAdProvider's pluginAdName is isNullOrBlank!")
            }
            return "/plugin/${pluginAdName}/provider/ad"
        }

        /**
         * Stores the name without validating it, so a blank name is rejected only later, by
         * getPath. A second call replaces the stored name.
         */
        fun init(pluginAdName: String) {
            this.pluginAdName = pluginAdName
        }

        private lateinit var pluginAdName: String

        /**
         * Both sides must use these exact string values. Note that REWARD_REQUEST_REQUEST holds
         * "reward_request_result".
         */
        const val COMMAND = "transact_command"
        const val COMMAND_DRAW_REWARD_BUTTON_CLICK = "COMMAND_DRAW_REWARD_BUTTON_CLICK"
        const val COMMAND_REQUEST_ACTION = "reward_request_action"

        const val REWARD_ACTION = "reward_action"
        const val REWARD_VIDEO_ON_SHOW = "reward_video_on_show"
        const val REWARD_VIDEO_WATCH_SUCCESS = "reward_video_watch_success"
        const val REWARD_VIDEO_WATCH_FAIL = "reward_video_watch_fail"
        const val REWARD_VIDEO_SUCCESS = "reward_video_success"
        const val REWARD_VIDEO_FINISH = "reward_video_finish"
        const val ACTION_DRAW_REWARD_SUCCESS = "action_draw_reward_success"
        const val ACTION_DRAW_REWARD_FAIL = "action_draw_reward_fail"
        const val REWARD_REQUEST_AMOUNT = "reward_request_amount"
        const val REWARD_REQUEST_REQUEST = "reward_request_result"

        const val AD_POSITION = "adPos"
        const val ENTER_POS = "enterPos"
        const val SUB_TASK_ID = "subTaskId"
        const val TASK_ID = "taskId"
        const val ACTION = "action"
        const val ACTION_ID = "actionId"

        const val COMMAND_REWARD_AGAIN_ARGS = "COMMAND_REWARD_AGAIN_ARGS"
        const val COMMAND_KEY_REWARD_AGAIN_PER_SHOW_COUNT = "COMMAND_KEY_REWARD_AGAIN_PER_SHOW_COUNT"
        const val COMMAND_KEY_REWARD_AGAIN_COUNTDOWN_TIME = "COMMAND_KEY_REWARD_AGAIN_COUNTDOWN_TIME"

    }

    fun loadAdStrategy(from: String?)
    fun loadAdStrategyExtra(from: String?, bundle: Bundle?)
    fun isShowAd(bundle: Bundle?): Boolean
    fun transactObject(action: Int, `in`: Any?, callback: Callback?): Any?
    fun getAdPosManager(
        activity: Activity?,
        container: ViewGroup?,
        bundle: Bundle?,
        callback: Callback?
    ): IAdPosManager?

    fun getFeedsVideoManager(
        activity: Activity?,
        bundle: Bundle?
    ): IAdPosManager?

    fun getRewardManager(activity: Activity?, bundle: Bundle?, callback: Callback?): IRewardVideoEntrance?
    fun showUnlockChapterWindow(
        activity: Activity?,
        container: ViewGroup?,
        bundle: Bundle?,
        callback: Callback?
    ): IRewardVideoManager?
    fun onDestroy()
    fun getSplashView(context: Context, handler: Handler): ISplashView?
    fun initSdk(from:String?):Boolean
    /**
     * Takes an optional function key plus arbitrary arguments, and its result is untyped.
     * queryFunction reports whether a given key is supported.
     */
    fun transact(functionKey: String?, vararg args: Any?) : Any?

    fun transact(actionIn: Bundle, callback: Callback?): Bundle?

    fun queryFunction(functionKey: String?):Boolean

    /**
     * 设置 oaid
     */
    fun setOaid(oaid:String?)
}
