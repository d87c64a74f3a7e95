/*
 * Trace event play_completion whose only field is a tag that defaults to player.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class CompletedTrace(
    @SerializedName("tag") val tag: String = "player"
) : AbsTechTrace("play_completion")
