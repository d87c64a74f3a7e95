package com.torbedor.app.vod.scene.ui.video.scene.shortvideo

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bytedance.playerkit.utils.event.Event
import dramadata.VideoItems
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 短剧播放页的翻页视图：竖向 ViewPager2，一页一集（剧名在页面中间）；播放器的事件交给 addPlaybackListener 注册的监听
 */
class ShortVideoPageView(context: Context) : FrameLayout(context) {

    private val viewPager = ViewPager2(context).apply { orientation = ViewPager2.ORIENTATION_VERTICAL }
    private val pageAdapter = PageAdapter()
    private val playbackListeners = CopyOnWriteArrayList<(Event) -> Unit>()

    init {
        viewPager.adapter = pageAdapter
        addView(viewPager, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun getViewPager(): ViewPager2 = viewPager

    fun getPageAdapter(): PageAdapter = pageAdapter

    fun addPlaybackListener(listener: (Event) -> Unit) {
        playbackListeners += listener
    }

    /** The player of the page shown tells its events here. */
    fun onPlaybackEvent(event: Event) {
        playbackListeners.forEach { it(event) }
    }

    class PageAdapter : RecyclerView.Adapter<PageAdapter.Holder>() {

        private var items: List<Any> = emptyList()

        class Holder(val titleView: TextView) : RecyclerView.ViewHolder(titleView)

        fun getItems(): List<Any> = items

        fun setItems(list: List<Any>) {
            items = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(TextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                gravity = Gravity.CENTER
                setBackgroundColor(Color.BLACK)
                setTextColor(Color.WHITE)
                textSize = 18f
            })

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.titleView.text = (items[position] as? VideoItems.CollectData)?.getDramaName()
        }
    }
}
