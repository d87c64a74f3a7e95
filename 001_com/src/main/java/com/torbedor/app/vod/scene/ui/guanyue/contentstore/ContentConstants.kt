/*
 * Holds the string keys for the short-drama content store: SLS event names, the parameter keys and
 * position value that ContentTabFragment puts into its enter-page report, and server URL paths.
 */
package com.torbedor.app.vod.scene.ui.guanyue.contentstore

/**
 * 内容商店短剧常量
 */
object ContentConstants {
    // SLS 事件名
    const val EVENT_ENTER_PAGE = "enter_duanju_page"
    const val EVENT_CLICK_CONTENT = "click_duanju_content"
    const val EVENT_GET_CONTENT = "get_duanju_content"

    // SLS 参数名
    const val KEY_POSITION = "position"
    /**
     * The top-tab, tab-id and bar-tab keys are filled from ContentTabFragment's arguments, each of
     * which falls back to an empty string when absent.
     */
    const val KEY_TOP_TAB = "top_tab"
    const val KEY_TOP_TAB_ID = "top_tab_id"
    const val KEY_BAR_TAB = "bar_tab"
    const val KEY_DUANJU_NAME = "duanju_name"
    const val KEY_DUANJU_ID = "duanju_id"

    // POSITION 值
    const val DUANJU_TYPE = "duanju"

    // URL 路径
    const val URL_NAV_STANDARD = "/bookstore/local/visual/standard/nav/v2"
    const val URL_CHANNEL_LIST = "/bookstore/local/visual/channel/list/v2"
    const val URL_COLLECT_ADD = "/reading/open/collect/add"
    const val URL_COLLECT_REMOVE = "/reading/open/collect/remove"

}
