package model

/** 频道里的一部短剧 */
data class ContentItem(val id: Int, val name: String, val cover: String)
