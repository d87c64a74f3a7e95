/* Stand-in for the video player kit's pre-render engine maker: a new engine for the source. */
package com.bytedance.playerkit.player.volcengine

import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.strategy.source.StrategySource

fun createPreRenderEngine(source: StrategySource): TTVideoEngine? = TTVideoEngine()
