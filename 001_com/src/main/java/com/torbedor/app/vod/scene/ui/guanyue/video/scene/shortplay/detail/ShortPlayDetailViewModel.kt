package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import dramadata.VideoItems
import model.ContentItem

/**
 * 短剧详情页的数据：打开它的短剧（short_play_id、from、short_play_data）与其剧集。剧集接口不在代码里，
 * 页面只有这部短剧一页（剧集 0）。
 */
class ShortPlayDetailViewModel : ViewModel() {

    var from: String = ""
        private set

    var episodes: List<VideoItems.CollectData> = emptyList()
        private set

    fun load(args: Bundle?) {
        from = args?.getString("from").orEmpty()
        val item = try {
            Gson().fromJson(args?.getString("short_play_data"), ContentItem::class.java)
        } catch (e: Exception) {
            null
        }
        val dramaId = args?.getInt("short_play_id") ?: 0
        episodes = listOf(VideoItems.CollectData(dramaId, item?.name, 0))
    }
}
