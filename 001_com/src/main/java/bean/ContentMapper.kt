package bean

import model.ContentItem
import model.NavTab

/** 接口数据转成短剧 Tab 的界面模型 */
object ContentMapper {

    /** 没有 key 的频道拉不到列表，不显示 */
    fun toNavTabs(response: NavResponse?): List<NavTab> =
        response?.list.orEmpty().filter { !it.key.isNullOrEmpty() }.map { NavTab(it.key!!, it.name.orEmpty()) }

    fun toContentItems(response: ChannelPageResponse?): List<ContentItem> =
        response?.items.orEmpty().map { ContentItem(it.id, it.name.orEmpty(), it.cover.orEmpty()) }
}
