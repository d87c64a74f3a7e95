/*
 * Holds string constants: three first-frame triggers (launch, click, slide) and three combinations
 * of caching and pre-rendering.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay

internal object FirstFrameModes {
    const val launchFirstFrame = "launch_first_frame"
    const val clickFirstFrame = "click_first_frame"
    const val slideFirstFrame = "slide_first_frame"

    const val cacheAndPreRender = "cache_and_preRender"
    const val noCacheNoPreRender = "no_cache_no_preRender"
    const val cacheNoPreRender = "cache_no_preRender"
}
