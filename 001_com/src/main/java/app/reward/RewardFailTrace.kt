/*
 * Tech trace event, sent as "ad_reward_fail", for a rewarded video whose reward callback fired but
 * the reward went unclaimed.
 */
package app.reward

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

class RewardFailTrace(
    @SerializedName("tag") val tag: String = "reward_ad",
    @SerializedName("msg") val msg: String = "激励视频有奖励回调，但是没有领奖！"
) : AbsTechTrace("ad_reward_fail")
