package com.torbedor.app.contentstore.view.contentview

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.app.view.block.BlockGroup
import com.torbedor.app.view.block.BlockManager
import contract.ContentTabLoader
import contract.ContentTabStore
import model.ContentItem
import model.NavTab

/**
 * 内容商店 Tab 视图：每个频道一页（ViewPager2，页是 [ChannelFragment]），频道与短剧由 setup 给的
 * ContentTabLoader 加载、ContentTabStore 持有。setEventBlock 注册的事件块与各页共享 DataBus：
 * 频道拿到短剧时放入 [KEY_CONTENT_SHOWN]，点击短剧时放入 [KEY_CONTENT_CLICK]。
 */
open class ContentStoreTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val KEY_CONTENT_CLICK = "content_click"
        const val KEY_CONTENT_SHOWN = "content_shown"
    }

    private val viewPager = ViewPager2(context)
    private val eventBlocks = BlockGroup()

    init {
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun getViewPager(): ViewPager2 = viewPager

    fun setEventBlock(block: BlockGroup.() -> Unit) {
        eventBlocks.block()
    }

    /**
     * 频道页由 [fragmentManager] 管理；store 是 activity 的 ViewModel 时各页从 activity 取回它（重建后也一样）。
     */
    fun setup(
        activity: FragmentActivity,
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        loader: ContentTabLoader,
        store: ContentTabStore,
    ) {
        // The event blocks have no views: the pager only carries their manager for the pages.
        viewPager.tag = BlockManager(activity, eventBlocks)
        eventBlocks.performViewCreated()
        val adapter = object : FragmentStateAdapter(fragmentManager, lifecycle) {
            var tabs: List<NavTab> = emptyList()

            override fun getItemCount(): Int = tabs.size

            override fun createFragment(position: Int): Fragment =
                ChannelFragment.newInstance(tabs[position].key, store.javaClass.name)
        }
        viewPager.adapter = adapter
        store.getTabs().observe(activity) {
            adapter.tabs = it
            adapter.notifyDataSetChanged()
        }
        loader.loadTabData()
    }

    /** 一个频道的短剧列表：打开时加载第一页，滑到底加载下一页。 */
    class ChannelFragment : Fragment() {

        companion object {
            private const val ARG_KEY = "channel_key"
            private const val ARG_STORE = "store_class"

            fun newInstance(key: String, storeClass: String) = ChannelFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_KEY, key)
                    putString(ARG_STORE, storeClass)
                }
            }
        }

        private var page = 0

        @Suppress("UNCHECKED_CAST")
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val key = requireArguments().getString(ARG_KEY).orEmpty()
            val viewModel = ViewModelProvider(requireActivity())
                .get(Class.forName(requireArguments().getString(ARG_STORE)!!) as Class<ViewModel>)
            val loader = viewModel as ContentTabLoader
            val store = viewModel as ContentTabStore
            val list = RecyclerView(inflater.context)
            val adapter = ItemAdapter { item -> events(list)?.dataBus?.putValue(KEY_CONTENT_CLICK, item) }
            list.layoutManager = LinearLayoutManager(inflater.context)
            list.adapter = adapter
            store.getChannelData(key).observe(viewLifecycleOwner) { items ->
                adapter.items = items
                adapter.notifyDataSetChanged()
                events(list)?.dataBus?.putValue(KEY_CONTENT_SHOWN, items)
            }
            list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loader.loadPageData(key, ++page)
                    }
                }
            })
            page = store.getFirstPageIndex()
            loader.loadPageData(key, page)
            return list
        }

        /** The tab view's event blocks: their manager is the tag of the pager holding this page. */
        private fun events(view: View): BlockManager? {
            var parent = view.parent
            while (parent is View) {
                (parent.tag as? BlockManager)?.let { return it }
                parent = parent.parent
            }
            return null
        }
    }

    private class ItemAdapter(val onClick: (ContentItem) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<ContentItem> = emptyList()

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(40, 30, 40, 30) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as TextView).text = item.name
            holder.itemView.setOnClickListener { onClick(item) }
        }
    }
}
