package model

/** 短剧 Tab 的一个频道 */
data class NavTab(val key: String, val name: String)
