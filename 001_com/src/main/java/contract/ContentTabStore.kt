package contract

import androidx.lifecycle.LiveData
import model.ContentItem
import model.NavTab

/** 短剧 Tab 的数据：频道与各频道已加载的短剧 */
interface ContentTabStore {
    fun getTabs(): LiveData<List<NavTab>>

    fun getChannelData(key: String): LiveData<List<ContentItem>>

    fun getFirstPageIndex(): Int
}
