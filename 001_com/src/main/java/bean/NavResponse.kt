package bean

import com.google.gson.annotations.SerializedName

/** 短剧 Tab 导航接口（ContentConstants.URL_NAV_STANDARD）的 body：各频道 */
data class NavResponse(
    @SerializedName("list") val list: List<Nav>? = null,
) {
    /** 频道：key 用于拉取频道列表（URL_CHANNEL_LIST 的 key 参数） */
    data class Nav(
        @SerializedName("key") val key: String? = null,
        @SerializedName("name") val name: String? = null,
    )
}
