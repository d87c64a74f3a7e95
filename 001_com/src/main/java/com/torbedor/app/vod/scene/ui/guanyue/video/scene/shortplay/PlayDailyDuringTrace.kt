package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/**
 * 播放时长 trace
 */
data class PlayDailyDuringTrace(
    @SerializedName("tag") val tag: String = "player",
    @SerializedName("count") val count: Int,
    @SerializedName("cost") val cost: Long
) : AbsTechTrace("play_daily_duration")
