package com.torbedor.app.net.api

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.torbedor.router.api.Router
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.Type

enum class Method { GET, POST }

class HttpSignOptions(val alg: String, val strToSign: String, val timestamp: String)

class HttpSignResult(val sign: String, val ver: String, val sec: String)

/** The app's HTTP service, handed out by the router under "/main/net/http". */
interface IHttp {
    enum class Host { BASE, PHP, EVA }

    fun getHostPath(host: Host = Host.BASE): String

    fun sign(options: HttpSignOptions): HttpSignResult

    fun parseObject(json: String?, type: Type): Any?
}

/** Runs a request and answers its response, whatever its status code. */
interface IHttpFetcher {
    fun fetch(request: HttpRequest): HttpResponse

    fun fetch(builder: IHttpBuilder.() -> Unit): HttpResponse = fetch(HttpRequest().apply(builder))
}

open class HttpRequest(url: String = "", method: Method = Method.GET) : IHttpBuilder {
    private var requestUrl = url
    private var requestMethod = method
    private var query: Map<String, String?>? = null
    private var body: Map<String, String?>? = null
    val headers = LinkedHashMap<String, String>()

    /** The whole url the request goes to, query included. */
    val path: String
        get() {
            val q = query?.filterValues { !it.isNullOrBlank() }
                ?.entries?.joinToString("&") { "${it.key}=${java.net.URLEncoder.encode(it.value, "UTF-8")}" }
            if (q.isNullOrEmpty()) return requestUrl
            return requestUrl + (if (requestUrl.contains('?')) "&" else "?") + q
        }

    val method: String get() = requestMethod.name

    val postBody: Map<String, String?>? get() = body

    override fun getUrl(): String = requestUrl

    override fun setUrl(url: String) {
        requestUrl = url
    }

    override fun getMethod(): Method = requestMethod

    override fun setMethod(method: Method) {
        requestMethod = method
    }

    @Suppress("UNCHECKED_CAST")
    override fun getParams(): Map<String, String>? = query as Map<String, String>?

    override fun setParams(params: Map<String, String>?) {
        query = params
    }

    override fun setPostBody(body: Map<String, String>?) {
        this.body = body
    }

    override fun addHeader(name: String, value: String) {
        headers[name] = value
    }
}

class ResponseBody(val byteArray: ByteArray?) {
    val string: String? get() = byteArray?.let { String(it, Charsets.UTF_8) }
    val stream: InputStream? get() = byteArray?.let { ByteArrayInputStream(it) }
}

class HttpResponse(
    val code: Int,
    val headers: Map<String, String>,
    val body: ResponseBody,
    val request: HttpRequest,
)

open class HttpException(val code: Int, message: String?, cause: Throwable? = null) : Exception(message, cause) {
    var response: HttpResponse? = null
}

class HttpResponseException(code: Int, message: String?, cause: Throwable? = null) : HttpException(code, message, cause)

class HttpParseException(code: Int, message: String?, cause: Throwable? = null) : HttpException(code, message, cause)

/** Keeps the response the exception came from, for callers that look into it. */
fun <E : HttpException> E.bindResponse(response: HttpResponse): E = apply { this.response = response }

/**
 * A server answer {"code": 0, "msg": "", "body": ...}: the body parsed as [type] when code is 0,
 * else the server's failure.
 */
class GenericResult<T>(json: String?, type: Type?) {
    /** The body parsed as the class given, which names T. */
    constructor(json: String?, clazz: Class<T>) : this(json, clazz as Type)

    private val result: Result<T?> = runCatching {
        val root = JsonParser.parseString(json ?: throw HttpParseException(-1, "empty answer")).asJsonObject
        val code = root.get("code")?.asInt ?: -1
        if (code != 0) {
            throw HttpResponseException(code, root.get("msg")?.takeIf { it.isJsonPrimitive }?.asString)
        }
        val body = root.get("body")
        @Suppress("UNCHECKED_CAST")
        if (body == null || body.isJsonNull) null else Gson().fromJson<T>(body, type ?: Any::class.java)
    }

    val isSuccess: Boolean get() = result.isSuccess

    fun getOrNull(): T? = result.getOrNull()

    fun getOrThrow(): T = result.getOrThrow() ?: throw HttpParseException(-1, "body is null")
}

/** The app's HTTP service. */
fun http(): IHttp = Router.getInstance().getProvider("/main/net/http") as IHttp

/** The fetcher that runs requests; the router hands it out under "/main/net/fetcher". */
fun httpFetcher(): IHttpFetcher = Router.getInstance().getProvider("/main/net/fetcher") as IHttpFetcher

/**
 * Requests [url] off the main thread and answers the body as T: the text, the bytes, a stream, the
 * response itself, or the body parsed as T. Status codes from 400 up throw.
 */
suspend inline fun <reified T> http(url: String, noinline builder: IHttpBuilder.() -> Unit = {}): T {
    val target = url
    val response = withContext(Dispatchers.IO) {
        httpFetcher().fetch {
            setUrl(target)
            builder(this)
        }
    }
    if (response.code >= 400) {
        throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
    }
    val res: Any? = when (T::class) {
        HttpResponse::class -> response
        ResponseBody::class -> response.body
        String::class -> response.body.string
        ByteArray::class -> response.body.byteArray
        InputStream::class -> response.body.stream
        else -> http().parseObject(response.body.string, T::class.java)
    }
    return res as? T ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
}
