/*
 * Supplies coroutine request helpers for view models. getDate and post both run the http call and
 * build a GenericResult from the returned JSON. getDate resolves it with getOrThrow, while post
 * uses getOrNull. launch runs a suspend block in viewModelScope on the IO dispatcher and passes
 * either the value or the throwable to the given callbacks.
 */
package com.torbedor.app.vod.scene.ui.guanyue.video.scene.shortplay.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 短剧详情 viewModel
 */
open class BaseViewModel() : ViewModel() {
    val errorLiveData: MutableLiveData<Throwable> = MutableLiveData<Throwable>()

    /**
     * 获取服务端数据，失败时抛出异常
     * @param url  String
     * @param map Map<String, String?>
     * @param method Method
     * @return T?
     */
    suspend inline fun <reified T : Any> getDate(
        url: String, map: Map<String, String?>? = null, method: Method = Method.GET
    ): T? {
        // runCatching catches every Throwable thrown by the http call or by GenericResult.
        val result = runCatching {
            val json = http<String>(url) {
                params = map
                this.method = method
            }
            GenericResult(json, T::class.java).getOrThrow()
        }
        if (result.isSuccess) {
            return result.getOrNull()
        }
        // Exceptions are rethrown unchanged, so callers see their original type. Any other
        // Throwable, such as an Error, is wrapped as HttpResponseException(-1, "", cause).
        if (result.exceptionOrNull() is Exception) {
            throw result.exceptionOrNull() as Exception
        }
        throw HttpResponseException(-1, "", result.exceptionOrNull())
    }

    /**
     * 提交数据到服务端，结果无效时返回 null，请求失败时抛出异常
     */
    suspend inline fun <reified T : Any> post(
        url: String, map: Map<String, String?>, method: Method = Method.POST
    ): T? {
        val result = runCatching {
            val json = http<String>(url) {
                this.method = method
                params = map
            }
            // Here getOrNull is used, so an unusable result returns null. Only exceptions from
            // http or GenericResult reach the rethrow below.
            GenericResult(json, T::class.java).getOrNull()
        }
        if (result.isSuccess) {
            return result.getOrNull()
        }
        if (result.exceptionOrNull() is Exception) {
            throw result.exceptionOrNull() as Exception
        }
        throw HttpResponseException(-1, "", result.exceptionOrNull())
    }

    /**
     * 获取服务端数据
     * @param block Function0<T?> 请求结果
     * @param complete Function1<T, Unit> 请求成功
     * @param error Function1<Throwable, Unit> 请求异常
     */
    fun <T> launch(
        block: suspend () -> T,
        complete: (T) -> Unit,
        error: (Throwable) -> Unit,
    ) {
        // Both callbacks run on the IO dispatcher, not the main thread. Code that touches views
        // must switch threads itself. An exception thrown inside complete is also caught and
        // passed to error.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                complete(block())
            } catch (e: Throwable) {
                error(e)
            }
        }
    }
}
