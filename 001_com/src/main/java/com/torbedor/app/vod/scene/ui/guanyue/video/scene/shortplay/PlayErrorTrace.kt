/*
 * Trace event play_error carrying an error code that defaults to -1, a message, and a player tag.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class PlayErrorTrace(
    @SerializedName("tag") val tag: String = "player",
    @SerializedName("code") val code: Int = -1,
    @SerializedName("msg") val msg: String = ""
) : AbsTechTrace("play_error")
