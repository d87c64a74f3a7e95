/*
 * Records a first_frame_cost trace with a required cost, a type that defaults to
 * SLIDE_FIRST_FRAME, and a mutable cache status serialized as status.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

data class FirstFrameCostTrace(
    @SerializedName("tag") val tag: String = "player",
    @SerializedName("type") val type: String = SLIDE_FIRST_FRAME,
    @SerializedName("cost") val cost: Long,
    @SerializedName("status") var cacheStatus: String
) : AbsTechTrace("first_frame_cost")
