package com.torbedor.app.vod.scene.ui.guanyue.contentstore

import android.annotation.SuppressLint
import android.os.Bundle
import com.google.gson.Gson
import com.torbedor.app.base.FragmentBase
import com.torbedor.app.contentstore.view.contentview.ContentStoreTabView
import com.torbedor.app.view.block.Block
import com.torbedor.app.vod.scene.ui.ContainerActivity
import com.torbedor.app.vod.scene.ui.guanyue.contentstore.ContentConstants.DUANJU_TYPE
import com.torbedor.app.vod.scene.ui.guanyue.contentstore.ContentConstants.EVENT_CLICK_CONTENT
import com.torbedor.app.vod.scene.ui.guanyue.contentstore.ContentConstants.EVENT_GET_CONTENT
import com.torbedor.app.vod.scene.ui.guanyue.contentstore.ContentConstants.KEY_BAR_TAB
import com.torbedor.app.vod.scene.ui.guanyue.contentstore.ContentConstants.KEY_DUANJU_ID
import com.torbedor.app.vod.scene.ui.guanyue.contentstore.ContentConstants.KEY_DUANJU_NAME
import com.torbedor.app.vod.scene.ui.guanyue.contentstore.ContentConstants.KEY_POSITION
import com.torbedor.app.vod.scene.ui.guanyue.contentstore.ContentConstants.KEY_TOP_TAB
import com.torbedor.app.vod.scene.ui.guanyue.contentstore.ContentConstants.KEY_TOP_TAB_ID
import com.torbedor.iReader.adThird.AdEventReporter
import com.torbedor.sls.util.SlsEventUtil
import model.ContentItem
import org.json.JSONObject

/**
 * 短剧 Tab 的事件：短剧展示（每部一次）与点击上报，点击打开短剧播放页。
 */
class ContentEventBlock(
    private val viewModel: ContentTabViewModel,
    private val barTab: String,
    private val topTab: String,
    private val topTabId: String,
) : Block() {

    private val shownIds = HashSet<Int>()

    private fun report(event: String, item: ContentItem) {
        val json = JSONObject()
        SlsEventUtil.put(json, KEY_POSITION, DUANJU_TYPE)
        SlsEventUtil.put(json, KEY_TOP_TAB, topTab)
        SlsEventUtil.put(json, KEY_TOP_TAB_ID, topTabId)
        SlsEventUtil.put(json, KEY_BAR_TAB, barTab)
        SlsEventUtil.put(json, KEY_DUANJU_NAME, item.name)
        SlsEventUtil.put(json, KEY_DUANJU_ID, item.id.toString())
        AdEventReporter.reportEvent(event, json)
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated() {
        super.onViewCreated()
        getObservable(ContentStoreTabView.KEY_CONTENT_SHOWN, List::class.java).subscribe { items ->
            items.filterIsInstance<ContentItem>().filter { shownIds.add(it.id) }.forEach { report(EVENT_GET_CONTENT, it) }
        }
        getObservable(ContentStoreTabView.KEY_CONTENT_CLICK, ContentItem::class.java).subscribe { item ->
            report(EVENT_CLICK_CONTENT, item)
            val context = context ?: return@subscribe
            val bundle = Bundle().apply {
                putInt("short_play_id", item.id)
                putString("from", viewModel.from)
                putString("short_play_data", Gson().toJson(item))
            }
            // Any page that is no content tab opens the play screen, which picks its own page.
            ContainerActivity.FragmentLauncher.start(context, FragmentBase::class.java, bundle)
        }
    }
}
