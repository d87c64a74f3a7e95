/*
 * Loads pages through the inherited loadPage and loadFromCache, and keeps two separate page-state
 * flows, primary and secondary, that both start idle. The show methods set a flow to loading. The
 * exception handlers turn an exception into a code and a message and pass them to the matching
 * error callback, which is empty.
 */
package sudu.paging

import com.torbedor.app.net.api.HttpException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

import sudu.state.PageState

/**
 * 分页数据源（泛型）
 *
 * 说明：对外暴露两个独立的 Flow：
 * - firstStateFlow: 首轮状态
 * - secondStateFlow: 次轮状态
 */
class  PagedViewModel<Item>(pageSize: Int)
    : BasePagingSource<Item>(pageSize){

    private val _firstState = MutableStateFlow<PageState>(PageState.IdleState.initialState())
    private val _secondState = MutableStateFlow<PageState>(PageState.IdleState.initialState())

    /** 首轮状态流 */
    val firstStateFlow: Flow<PageState> = _firstState.asStateFlow()

    /** 次轮状态流 */
    val secondStateFlow: Flow<PageState> = _secondState

    /**
     * 按页取数据，委托给 loadPage
     */
    fun fetchPage(page: PageRequest<out Item>, totalCount: Int= -1): List<Item>{
        // A totalCount of -1 is passed on when the caller gives no total.
        return loadPage(page,totalCount)
    }

    /**
     * 首轮异常处理：取出错误码与信息后交给 onPrimaryError
     */
    fun handleException(e: Exception) {
        // A non-HTTP exception gets code -1 and a null message becomes an empty string; for
        // example, an IOException with no message yields -1 and an empty string.
        val code = (e as? HttpException)?.code ?: -1
        onPrimaryError(code, e.message ?: "", e)
    }

    fun loadCachedPage(page: PageRequest<out Item>): List<Item> {
       return loadFromCache(page    )
    }

    /**
     * 次轮异常处理：取出错误码与信息后交给 onSecondaryError
     */
    fun handleSecondaryException(e: Exception) {
        val code = (e as? HttpException)?.code ?: -1
        onSecondaryError(code, e.message ?: "", e)
    }

    fun showPrimaryState(msg: String? = null) {
        // Without a message, the state carries the text "loading".
        _firstState.value = PageState.LoadingState(msg ?: "loading")
    }

    fun showSecondaryState(msg: String? = null) {
        _secondState.value = PageState.LoadingState(msg ?: "loading")
    }

    /**
     * 首轮错误回调，目前不做处理
     */
    fun onPrimaryError(code: Int, msg: String, e: Exception? = null) {}

    /**
     * 次轮错误回调，目前不做处理
     */
    fun onSecondaryError(code: Int, msg: String, e: Exception? = null) {}


}
