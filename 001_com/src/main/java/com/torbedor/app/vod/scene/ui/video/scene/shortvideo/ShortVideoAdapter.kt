/*
 * A RecyclerView adapter that registers ShortVideoDelegate to bind ShortVideoItem entries when
 * constructed; it is open, so subclasses can register more types.
 */
package com.torbedor.app.vod.scene.ui.video.scene.shortvideo

import model.ShortVideoItem
import com.drakeet.multitype.MultiTypeAdapter
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.itemdelegate.ShortVideoDelegate

/**
 * 短视频的RecyclerView Adapter 封装
 */
open class ShortVideoAdapter: MultiTypeAdapter() {
    init {
        register(ShortVideoItem::class.java, ShortVideoDelegate())
    }
}
