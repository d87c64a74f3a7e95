/*
 * Builds a NetSettings configuration and installs it for the network layer. It adds a request hook
 * that logs absolute URLs, a header builder that signs each request, a pass-through response hook
 * and a link monitor that logs each request's result. Signing runs per request: the URL is split
 * into path and query map, and the serialized headers are added. buildSignHeaders turns these with
 * a timestamp into the signature headers. All hooks are set on the config before
 * NetSettings.install receives it.
 */
package com.torbedor.app.init.http

import android.app.Application
import android.net.Uri
import com.torbedor.app.AppConfig
import com.torbedor.app.log.api.ILog
import com.torbedor.app.net.NetSettings
import com.torbedor.app.net.api.HttpSignOptions
import com.torbedor.app.net.api.http
import com.torbedor.app.net.buildQueryString
import com.torbedor.iReader.plugin.PluginRely
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.LOG.LEVEL
import initializer.AppInitializer

object HttpInit : AppInitializer() {

    override fun initInner(app: Application) {
        val config = NetSettings().apply {
            setConsoleEnabled(false)
            setTag("eva_net")
            // Returns the request unchanged. It only logs when the path starts with "http", i.e. a
            // full URL rather than a relative one.
            setRequestHook { request ->
                if (request.path.startsWith("http")) {
                    LOG.monitorLog(request.method, request.path, LEVEL.INFO)
                }
                request
            }

            //头部签名策略
            setHeaderBuilder { url, headers, builder ->
                val uri = Uri.parse(url)
                // A URL with no path yields "", so the signed string still keeps its separators.
                val path = uri.path ?: ""
                val paramsMap = mutableMapOf<String, String?>()
                // A null name set leaves the map empty. For a repeated key, getQueryParameter
                // gives its first value, so the map holds one value per key.
                uri.queryParameterNames?.forEach { key ->
                    paramsMap[key] = uri.getQueryParameter(key)
                }
                // The headers, serialized by buildQueryString, are passed as the bodyString part
                // of the signature input.
                builder.appendHeaders(
                    buildSignHeaders(
                        path,
                        paramsMap,
                        buildQueryString(headers)
                    )
                )
            }

            setResponseHook { it }

            setLinkMonitor {
                ILog.i(
                    "LinkMonitor",
                    "【${it.name}】Code：${it.code}，耗时：${it.costTime}，url：${it.url}"
                )
                if (it.costTime > 1000) {
                    try {
                        val uri = Uri.parse(it.url)
                    } catch (e: Exception) {
                        ILog.e("HttpInit", "NetworkInfoEvent Exception", e)
                    }
                }
            }
        }
        NetSettings.install(config)
    }

    /**
     * Signs the ampersand-joined body, unencoded query, path and timestamp. Empty parts keep their
     * separators: no body and no query with path "/x" and timestamp "123" gives "&&/x&123".
     */
    fun buildSignHeaders(
        path: String,
        paramsMap: Map<String, String?>?,
        bodyString: String?
    ): Map<String, String> {
        // The same timestamp string goes into the signed text and the X-SIG-Timestamp header, so
        // both carry one value.
        val timestamp = PluginRely.getServerTimeOrPhoneTime().toString()
        val raw =
            "${bodyString.orEmpty()}&${buildQueryString(paramsMap, urlEncode = false)
                .orEmpty()}&${path}&${timestamp}"
        val option = HttpSignOptions(
            alg = "RSA-SHA256",
            strToSign = raw,
            timestamp = timestamp,
        )
        val signResult = http().sign(option)
        ILog.i("eva_net_sign", "原始字符：${raw} 签名：${signResult}")
        // The sign, version and sec values all come from the single sign() result computed above.
        return mapOf(
            "X-AppId" to AppConfig.appId(),
            "X-SIG-Timestamp" to timestamp,
            "X-SIG-Alg" to "RSA-SHA256",
            "X-SIG-Sign" to signResult.sign,
            "X-SIG-Ver" to signResult.ver,
            "X-SIG-Sec" to signResult.sec,
        )
    }
}
