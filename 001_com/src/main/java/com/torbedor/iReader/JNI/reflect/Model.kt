/*
 * Fetches a no-disturb reader task and reports finished ad videos, each call running as a
 * coroutine on the IO dispatcher in the app-wide scope. Both requests go through the same steps:
 * build the URL on the chosen host, make a blocking plugin HTTP call that records its last event,
 * check the event type, parse the JSON with Gson into a BaseResponse, then hand the body to
 * onSuccess. Any error along the way, including one thrown by onSuccess, is logged and passed to
 * onFailed. fetchTask also keeps the shared `fetching` flag, guarded by a shared mutex, so only
 * one task fetch runs at a time.
 */
package com.torbedor.iReader.JNI.reflect

import typetoken.JsonTypeToken
import com.torbedor.iReader.JNI.reflect.model.ReadPageNoDisturb
import com.torbedor.iReader.app.AppConfig
import com.torbedor.iReader.app.URL
import com.torbedor.iReader.app.AppKt
import com.torbedor.iReader.JNI.reflect.BottomBarCenterNoDisturbInfo.TAG
import com.torbedor.iReader.plugin.PluginRely
import com.torbedor.iReader.tools.JsonUtil
import com.torbedor.iReader.tools.LOG
import com.torbedor.net.BaseResponse
import com.torbedor.net.NetException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal class Model() {
    // env 3 uses the online welfare host, everything else the sandbox
    private val host = if (AppConfig.envType == 3) URL.URL_BASE_WELFARE
    else "https://api-sandbox.example"

    /**
     * True while a fetchTask coroutine is past its guard; a call made meanwhile returns with no
     * callback at all.
     */
    private val fetching = AtomicBoolean(false)


    /**
     * These errors carry code -1 for transport or missing-data failures and -2 for JSON that would
     * not parse; a failed server response instead keeps the server's own code.
     */
    private fun netDataErr(): NetException = NetException(-1, "网络请求数据异常", null)
    private fun netDataParseErr(): NetException = NetException(-2, "网络请求数据解析异常", null)
    private fun netErr(): NetException = NetException(-1, "网络请求异常", null)

    /**
     * Carries the server's code, msg and body into a NetException so onFailed can see why the
     * server refused.
     */
    private fun BaseResponse<*>.netResponseFailed(): NetException = NetException(
        code, msg, body
    )

    fun fetchTask(
        logMsg: String,
        onFailed: ((Throwable) -> Unit)?,
        onSuccess: ((ReadPageNoDisturb.Task?) -> Unit)?,
    ) = AppKt.appScope().launch(Dispatchers.IO) {
        try {
            BottomBarCenterNoDisturbInfo.mutex.withLock {
                // compareAndSet inside the mutex lets only one caller switch the flag from false
                // to true; the losers leave the coroutine at once.
                if (!fetching.compareAndSet(false, true)) {
                    return@launch
                }
            }
            LOG.D(TAG, "fetchTask# 开始拉取 task 了 -> $logMsg|${Thread.currentThread().name}")
            val url = host + "/welfare_api/client/task/details" + "?task_types=250"
            val requestUrl = URL.appendURLParam(url)
            var rEventType: Int? = null
            var rData: Any? = null
            var rArgs: Array<out Any?>? = null
            // The call is synchronous, so the listener's captured values are complete when it
            // returns and are read right after.
            PluginRely.getUrlStringSync(requestUrl, object :
                PluginRely.IPluginHttpListener {
                override fun onHttpEvent(eventType: Int, data: Any?, vararg args: Any?) {
                    LOG.D(TAG, "fetchTask# eventType=$eventType|${Thread.currentThread().name}")

                    rEventType = eventType
                    rData = data
                    rArgs = args
                }
            })
            // Only event type 5 is accepted; any other value, or no event at all (still null),
            // fails with code -1.
            if (rEventType != 5) {
                throw netErr()
            } else {
                val dataValue = rData ?: throw netDataErr()
                val model = kotlin.run {
                    // The anonymous subclass keeps the full generic type at runtime so Gson can
                    // build the nested list.
                    val suitType = object : JsonTypeToken<BaseResponse<List<ReadPageNoDisturb.Task>>>() {}
                    val suitTypeValue = suitType.type
                    val jsonValue: String = dataValue.toString()
                    // A parse exception is printed and turned into null, which the elvis below
                    // turns into netDataParseErr.
                    runCatching {
                        JsonUtil.gson.let {
                            it.fromJson<BaseResponse<List<ReadPageNoDisturb.Task>>>(jsonValue, suitTypeValue)
                        }
                    }.onFailure {
                        it.printStackTrace()
                    }.getOrNull()
                } ?: throw netDataParseErr()
                if (model.isFailed()) {
                    throw model.netResponseFailed()
                } else {
                    // A null or empty body list gives onSuccess a null task rather than an error.
                    val fetch = model.body?.firstOrNull()
                    LOG.D(
                        TAG,
                        "fetchTask# 获取免广告任务结果 : |${Thread.currentThread().name}| -> ${fetch?.let { JsonUtil.gson.toJson(it) }}"
                    )
                    onSuccess?.invoke(fetch)
                }
            }
            // Clears the flag on the success path so the next fetchTask can run; each catch block
            // does the same.
            BottomBarCenterNoDisturbInfo.mutex.withLock{
                fetching.set(false)
            }
        } catch (e: Exception) {
            BottomBarCenterNoDisturbInfo.mutex.withLock {
                fetching.set(false)
            }
            LOG.E(TAG, "fetchTask# 获取免广告任务失败1 :  -> ", e)
            onFailed?.invoke(e)
        } catch (e: Throwable) {
            BottomBarCenterNoDisturbInfo.mutex.withLock {
                fetching.set(false)
            }
            LOG.E(TAG, "fetchTask# 获取免广告任务失败2 :  -> ", e)
            onFailed?.invoke(e)
        }
    }

    /**
     * 视频播放成功上报动做
     */
    fun reportOneAdPlayDone(
        video_id: String,
        onFailed: ((Throwable) -> Unit)?,
        onSuccess: ((ReadPageNoDisturb.Report) -> Unit)?,
    ) = AppKt.appScope().launch(Dispatchers.IO) {
        // Unlike fetchTask, this has no in-flight guard, so every call sends its own report;
        // video_id is appended to the query as given, without encoding.
        try {
            LOG.D(TAG, "reportOneAdPlayDone#视频播放上报动做开始 video_id($video_id)|${Thread.currentThread().name}")
            val url = host + "/welfare_api/client/video/report/v2" + "?pos=VIDEO_READER_PAGE_AD_FREE&video_id=" + video_id
            val requestUrl = URL.appendURLParam(url)
            var rEventType: Int? = null
            var rData: Any? = null
            var rArgs: Array<out Any?>? = null
            PluginRely.getUrlStringSync(requestUrl, object :
                PluginRely.IPluginHttpListener {
                override fun onHttpEvent(eventType: Int, data: Any?, vararg args: Any?) {
                    LOG.D(TAG, "reportOneAdPlayDone#eventType=$eventType|${Thread.currentThread().name}")

                    rEventType = eventType
                    rData = data
                    rArgs = args
                }
            })
            if (rEventType != 5) {
                throw netErr()
            } else {
                val dataValue = rData ?: throw netDataErr()
                val model = kotlin.run {
                    val suitType = object : JsonTypeToken<BaseResponse<ReadPageNoDisturb.Report>>() {}
                    val suitTypeValue = suitType.type
                    val jsonValue: String = dataValue.toString()
                    runCatching {
                        JsonUtil.gson.let {
                            it.fromJson<BaseResponse<ReadPageNoDisturb.Report>>(jsonValue, suitTypeValue)
                        }
                    }.onFailure {
                        it.printStackTrace()
                    }.getOrNull()
                } ?: throw netDataParseErr()
                if (model.isFailed()) {
                    throw model.netResponseFailed()
                } else {
                    // Here a missing body counts as a failure (code -1), whereas fetchTask accepts
                    // it.
                    val report = model.body ?: throw netDataErr()
                    LOG.D(TAG, "reportOneAdPlayDone#视频播放成功上报动做成功 :  -> ${JsonUtil.gson.toJson(report)}")
                    onSuccess?.invoke(report)
                }
            }
        } catch (e: Exception) {
            LOG.E(TAG, "reportOneAdPlayDone#视频播放成功上报动做失败1 :  -> ", e)
            onFailed?.invoke(e)
        } catch (e: Throwable) {
            LOG.E(TAG, "reportOneAdPlayDone#视频播放成功上报动做失败2 :  -> ", e)
            onFailed?.invoke(e)
        }
    }

}
