/*
 * Trace event play_business_duration with a required cost value and a tag that defaults to player.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class PlayBusinessDuringTrace(
    @SerializedName("tag") val tag: String = "player",
    @SerializedName("cost") val cost: Long
) : AbsTechTrace("play_business_duration")
