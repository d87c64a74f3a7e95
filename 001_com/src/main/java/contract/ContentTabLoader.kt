package contract

/** 短剧 Tab 的加载：频道列表与各频道的分页数据 */
interface ContentTabLoader {
    fun loadTabData()

    fun loadPageData(key: String, pageIndex: Int)
}
