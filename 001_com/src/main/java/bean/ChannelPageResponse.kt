package bean

import com.google.gson.annotations.SerializedName

/** 频道列表接口（ContentConstants.URL_CHANNEL_LIST）一页的 body：短剧与分页游标 */
data class ChannelPageResponse(
    @SerializedName("list") val items: List<Item>? = null,
    @SerializedName("page_cursor") val pageCursor: PagingModels.PageCursor? = null,
) {
    data class Item(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("name") val name: String? = null,
        @SerializedName("cover") val cover: String? = null,
    )
}
