/*
 * Loads navigation tabs and paged channel content lists over HTTP on the IO dispatcher, and
 * publishes the results through LiveData with postValue. It also posts collect add and remove
 * requests. Each channel key has its own LiveData, which getChannelData creates on first use, and
 * its own cursor in _pagingStates. A request for a later page sends the cursor saved from the
 * previous response and appends to the list already held, while a first-page request clears the
 * cursor and replaces the list. Every response passes through readBodyString, and the catch blocks
 * post an empty or unchanged list so observers still receive a value.
 */
package com.torbedor.app.vod.scene.ui.guanyue.contentstore

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bean.ChannelPageResponse
import bean.ContentMapper
import bean.NavResponse
import bean.PagingModels
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponse
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.utils.ToastUtil
import contract.ContentTabLoader
import contract.ContentTabStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import model.ContentItem
import model.NavTab

/**
 * 内容tab 的ViewModel
 *
 */
class ContentTabViewModel : ViewModel(), ContentTabLoader, ContentTabStore {
    /**
     * Sent as the "from" parameter of the nav request. It is read when loadTabData's coroutine
     * runs, so set it before calling that method.
     */
    var from: String = ""

    // LiveData 持有的状态
    private val _tabs = MutableLiveData<List<NavTab>>()
    /**
     * Holds one LiveData per channel key. Observers and the loaders share the same instance
     * through getChannelData.
     */
    private val _channelData = mutableMapOf<String, MutableLiveData<List<ContentItem>>>()
    /**
     * Holds the last cursor returned for each key. Null means page one was just requested, or the
     * last response had no cursor.
     */
    private val _pagingStates = mutableMapOf<String, PagingModels.PageCursor?>()

    companion object {
        private const val FIRST_PAGE_INDEX = 1 //channel 第一页页码值

    }

    /**
     * On any exception, including an HTTP code of 400 or more raised by readBodyString, an empty
     * tab list is posted instead.
     */
    override fun loadTabData() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val url = "${http().getHostPath()}/bookstore/local/visual/standard/nav/v2"
                val response = httpFetcher().fetch {
                    setUrl(url)
                    setParams(mutableMapOf("from" to from))
                }
                val result = GenericResult(readBodyString(response), NavResponse::class.java)
                val navList = result.getOrNull()
                _tabs.postValue(ContentMapper.toNavTabs(navList))
            } catch (e: Exception) {
                _tabs.postValue(emptyList())
            }
        }
    }

    override fun loadPageData(key: String, pageIndex: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val url = "${http().getHostPath()}/bookstore/local/visual/channel/list/v2"
                val params = mutableMapOf(
                    "key" to key, "page" to pageIndex.toString()
                )
                // Dropping the stored cursor means page one sends no cursor parameters, and its
                // result replaces the list instead of extending it.
                if (pageIndex == getFirstPageIndex()) {
                    _pagingStates[key] = null
                } else {
                    val pageCursor = _pagingStates[key]
                    // Only an explicit hasMore == false stops the request. The current list is
                    // reposted unchanged so observers still receive an update.
                    if (pageCursor?.hasMore == false) {
                        ToastUtil.centerShow("没有更多短剧，看看其他频道吧")
                        getChannelData(key).postValue(getChannelData(key).value ?: emptyList())
                        return@launch
                    }
                    // A missing cursor sends both cursors as 0. For example, requesting page 2
                    // before any response gives start_cursor=0 and current_cursor=0.
                    params["start_cursor"] = (pageCursor?.startCursor ?: 0).toString()
                    params["current_cursor"] = (pageCursor?.currentCursor ?: 0).toString()
                }
                val response = httpFetcher().fetch {
                    setUrl(url)
                    setParams(params)
                }
                val result =
                    GenericResult(readBodyString(response), ChannelPageResponse::class.java)
                val channelData = result.getOrNull()?.copy()
                // A null parsed response also meets this condition, because its hasMore is not
                // true and its items become an empty list.
                if (channelData?.pageCursor?.hasMore != true && channelData?.items.orEmpty().isEmpty()) {
                    ToastUtil.centerShow("没有更多短剧，看看其他频道吧")
                }
                // The stored cursor becomes null when parsing yields nothing, so the next page
                // sends cursors of 0.
                _pagingStates[key] = channelData?.pageCursor
                val contentData = getChannelData(key)
                val pending = mutableListOf<ContentItem>()
                // With 20 items held and 10 returned, page 2 posts 30 items, while page 1 posts
                // only the 10.
                if (pageIndex != getFirstPageIndex()) {
                    pending.addAll(contentData.value ?: emptyList())
                }
                pending.addAll(ContentMapper.toContentItems(channelData))
                getChannelData(key).postValue(pending)
            } catch (e: Exception) {
                // On failure the current list is reposted unchanged, or an empty list if there is
                // none yet.
                ToastUtil.centerShow("加载失败，请稍后再试")
                getChannelData(key).postValue(getChannelData(key).value ?: emptyList())
            }
        }
    }


    override fun getTabs(): MutableLiveData<List<NavTab>> = _tabs

    override fun getChannelData(key: String): MutableLiveData<List<ContentItem>> {
        // 各 Tab 频道按 key 聚合的数据，不存在时创建
        return _channelData.getOrPut(key) { MutableLiveData<List<ContentItem>>() }
    }

    override fun getFirstPageIndex(): Int = FIRST_PAGE_INDEX

    fun reportCollectAdd(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val url = "${http().getHostPath()}/reading/open/collect/add"
                val response = httpFetcher().fetch {
                    setUrl(url)
                    setPostBody(mutableMapOf("resource_type" to "short_play", "resource_id" to id))
                    setMethod(Method.POST)
                }
                // Only readBodyString's checks affect the outcome here. Any failure is printed and
                // is not reported to the caller.
                GenericResult(readBodyString(response), ChannelPageResponse::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun reportCollectRemove(id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val url = "${http().getHostPath()}/reading/open/collect/remove"
                val response = httpFetcher().fetch {
                    setUrl(url)
                    setPostBody(mutableMapOf("resource_type" to "short_play", "resource_id" to id))
                    setMethod(Method.POST)
                }
                GenericResult(readBodyString(response), ChannelPageResponse::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 校验响应码并读取响应体字符串，出错时抛出绑定了该响应的异常
     */
    private fun readBodyString(response: HttpResponse): String {
        // Codes below 400 pass through, so redirects and other non-error codes still have their
        // body read.
        if (response.code >= 400) {
            throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
        }
        // A null body raises a parse exception with code -1, bound to the same response.
        return response.body.string
            ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
    }
}
