package com.torbedor.app.provider

import android.util.Base64
import com.google.gson.Gson
import com.torbedor.app.net.NetSettings
import com.torbedor.app.net.OkHttpRequestBody
import com.torbedor.app.net.api.HttpRequest
import com.torbedor.app.net.api.HttpResponse
import com.torbedor.app.net.api.HttpSignOptions
import com.torbedor.app.net.api.HttpSignResult
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.IHttpFetcher
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.ResponseBody
import com.torbedor.iReader.app.URL
import com.torbedor.router.api.IProvider
import com.torbedor.security.JNISecurity
import com.torbedor.net.DnsUtils
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import java.lang.reflect.Type
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * The app's HTTP service over OkHttp, handed out by the router under "/main/net/http" and
 * "/main/net/fetcher". Every host is the server that URL's setting names.
 */
class HttpProvider : IProvider, IHttp, IHttpFetcher {

    override fun getHostPath(host: IHttp.Host): String = URL.URL_BASE_PHP

    /** Signs with the native signer; without its library the signature stays empty. */
    override fun sign(options: HttpSignOptions): HttpSignResult {
        val signed = try {
            JNISecurity.signPayload(true, options.strToSign.toByteArray(), options.timestamp.toLong(), emptyMap())
        } catch (e: LinkageError) {
            null
        }
        return HttpSignResult(signed?.let { Base64.encodeToString(it, Base64.NO_WRAP) } ?: "", "", "")
    }

    override fun parseObject(json: String?, type: Type): Any? = json?.let { Gson().fromJson<Any>(it, type) }

    override fun fetch(request: HttpRequest): HttpResponse {
        val config = NetSettings.installed
        val req = config.onRequest(request)
        config.onHeaders?.invoke(req.path, req.postBody?.filterValues { it != null }?.mapValues { it.value!! },
            NetSettings.HeaderBuilder(req))
        val builder = Request.Builder().url(req.path)
        req.headers.forEach { (name, value) -> builder.addHeader(name, value) }
        if (req.getMethod() == Method.POST) {
            val form = req.postBody.orEmpty().filterValues { it != null }.entries
                .joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
            builder.post(OkHttpRequestBody(form.toByteArray(), MediaType.parse("application/x-www-form-urlencoded")))
        }
        val start = System.currentTimeMillis()
        client.newCall(builder.build()).execute().use { answer ->
            val headers = LinkedHashMap<String, String>()
            for (name in answer.headers().names()) headers[name] = answer.header(name) ?: ""
            val response = config.onResponse(HttpResponse(answer.code(), headers, ResponseBody(answer.body()?.bytes()), req))
            config.onLink?.invoke(NetSettings.LinkInfo("${req.method} ${req.getUrl()}", response.code,
                System.currentTimeMillis() - start, req.path))
            return response
        }
    }

    companion object {
        private val client = OkHttpClient.Builder()
            .dns(DnsUtils())
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}
