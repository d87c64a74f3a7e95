/*
 * Sends analytics events for the short-play detail page. Two observables and a playback listener
 * feed one shared track method. The observables are "viewpager_slide" for manual swipes and
 * "completed_event" for automatic advance after an episode finishes. The playback listener is on
 * the ShortVideoPageView. track reads the item currently shown in that view's pager and sends its
 * drama and episode ids through AdEventReporter. The playback listener is only attached if getData
 * already returns a ShortVideoPageView when onViewCreated runs.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.block

import android.annotation.SuppressLint
import android.text.TextUtils

import com.bytedance.playerkit.utils.event.Event
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailFragment
import com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail.ShortPlayDetailViewModel
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.ShortVideoPageView
import com.torbedor.app.vod.scene.ui.video.scene.shortvideo.block.ImmerseBlock
import com.torbedor.iReader.adThird.AdEventReporter

import dramadata.VideoItems

import org.json.JSONObject

/**
 * 短剧详情页
 */
class SceneBlock(
    val feedFragment: ShortPlayDetailFragment,
    val viewModel: ShortPlayDetailViewModel,
) : Block() {

    /**
     * 上报埋点事件，附带当前剧集信息
     * @param event 事件名
     * @param position 位置，为空时不上报
     */
    private fun track(
        event: String,
        position: String = "",
        window: String = "",
        button: String = "",
        action: String = "",
    ) {
        // Every failure while building or sending the event is swallowed, so tracking never throws
        // into the caller.
        try {
            val properties = JSONObject()
            val videoPageView = getData(ShortVideoPageView::class.java)
            // If the pager index is out of range or the item is not a CollectData, the result is
            // null. The three drama fields are then put with null values, which leaves those keys
            // out of the JSON.
            val collectData: VideoItems.CollectData? = try {
                videoPageView?.getPageAdapter()?.getItems()?.get(videoPageView.getViewPager().currentItem) as? VideoItems.CollectData
            } catch (e: Exception) {
                null
            }
            // The optional fields default to "" and are added only when non-empty.
            if (!TextUtils.isEmpty(position)) {
                properties.put("position", position)
            }
            properties.put("duanju_name", collectData?.getDramaName())
            properties.put("duanju_id", collectData?.getDramaId()?.toString())
            properties.put("juji_id", collectData?.getEpisodeId()?.toString())
            if (!TextUtils.isEmpty(window)) {
                properties.put("window_name", window)
            }
            if (!TextUtils.isEmpty(button)) {
                properties.put("button", button)
            }
            if (!TextUtils.isEmpty(action)) {
                properties.put("action", action)
            }

            AdEventReporter.reportEvent(event, properties)
        } catch (e: Exception) {
        }
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated() {
        super.onViewCreated()
        ImmerseBlock.setImmerseActive(false)

        //手动滑动切换剧集时上报
        getObservable("viewpager_slide", Boolean::class.java).subscribe {
            track("click_play_content", position = "滑动", action = "手动滑动")
        }
        //播放完成自动滑动时上报
        getObservable("completed_event", Boolean::class.java).subscribe {
            track("click_play_content", position = "滑动", action = "自动滑动")
        }

        val videoPageView = getData(ShortVideoPageView::class.java)
        videoPageView?.addPlaybackListener { event: Event ->
            when (event.code()) {
                3004 -> {
                    // The report is posted 250 ms later on the fragment's video container. If
                    // getVideoContainer returns null, nothing is reported.
                    feedFragment.getVideoContainer()?.postDelayed(
                        { track("get_play_content", position = "剧集内容") }, 250
                    )
                }
            }
        }
    }

}
