package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/**
 * 播放实际时长trace
 */
data class PlayMediaDuringTrace(
    @SerializedName("tag") val tag: String = "player",
    @SerializedName("cost") val cost: Long
) : AbsTechTrace("play_media_duration")
