package bean

import com.google.gson.annotations.SerializedName

/** 分页模型 */
object PagingModels {

    /** 服务端给的分页游标：下一页请求带回 start_cursor / current_cursor，has_more 为 false 时没有下一页 */
    data class PageCursor(
        @SerializedName("has_more") val hasMore: Boolean = false,
        @SerializedName("start_cursor") val startCursor: Long = 0,
        @SerializedName("current_cursor") val currentCursor: Long = 0,
    )
}
