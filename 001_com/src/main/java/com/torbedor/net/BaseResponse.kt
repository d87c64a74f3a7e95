/*
 * Extension functions that treat a String as a URL, send it through httpFetcher with a
 * caller-supplied builder, and throw on HTTP codes of 400 and above unless ignoreCode is set.
 * fetchBase parses the body as a BaseResponse around the given type, and fetch unwraps that body
 * only when the wrapper reports success. httpProxy instead lets the reified T choose the result:
 * raw response, body, text, bytes, stream, GenericResult or a parsed object.
 */
package com.torbedor.net

import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponse
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.app.net.api.ResponseBody
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import java.io.InputStream
import java.lang.reflect.Type
import kotlin.reflect.KClass

/**
 * Null here means the parsed wrapper reported failure; codes of 400 and above and parse failures
 * still throw from fetchBase.
 */
suspend inline fun <reified T> String.fetch(
    type: Type? = object : TypeToken<T>() {}.type,
    ignoreCode: Boolean = false,
    noinline builder: IHttpBuilder.() -> Unit = {}
): T? {
    return fetchBase<T>(type, ignoreCode, builder).let {
        if (!it.isSuccess) {
            null
        } else it.body
    }
}

/**
 * The default type is captured from the reified T through an anonymous TypeToken.
 */
@PublishedApi
internal suspend inline fun <reified T> String.fetchBase(
    type: Type? = object : TypeToken<T>() {}.type,
    ignoreCode: Boolean = false,
    noinline builder: IHttpBuilder.() -> Unit = {}
): BaseResponse<T> {
    // The url is set before the caller's builder runs, so the builder can still replace it.
    val response = httpFetcher().fetch({
        this.url = this@fetchBase
        builder.invoke(this)
    })

    // With ignoreCode set, error responses fall through and are parsed like successful ones.
    if (!ignoreCode && response.code >= 400) {
        throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
    }

    // The result type is always BaseResponse, so this resolves to the parse branch.
    val res = when (BaseResponse::class as KClass<*>) {
        HttpResponse::class -> response as BaseResponse<T>
        ResponseBody::class -> response.body as BaseResponse<T>
        String::class -> response.body.string as BaseResponse<T>
        ByteArray::class -> response.body.byteArray as BaseResponse<T>
        InputStream::class -> response.body.stream as BaseResponse<T>
        GenericResult::class -> GenericResult<T>(
            response.body.string, type
                ?: throw HttpParseException(
                    -2,
                    "reified无法保留嵌套范型，必须指定type方可解析数据，或使用httpGeneric函数请求接口"
                ).bindResponse(response)
        ) as BaseResponse<T>
        else -> http().parseObject(response.body.string, TypeToken.getParameterized(BaseResponse::class.java, type ?: Any::class.java).type)
    } ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
    return res as BaseResponse<T>
}

/**
 * No wrapper is assumed here; T alone decides how much of the response comes back.
 */
@PublishedApi
internal suspend inline fun <reified T> String.httpProxy(
    type: Type? = object : TypeToken<T>() {}.type,
    ignoreCode: Boolean = false,
    noinline builder: IHttpBuilder.() -> Unit = {}
): T? {
    val response = httpFetcher().fetch({
        this.url = this@httpProxy
        builder.invoke(this)
    })

    if (!ignoreCode && response.code >= 400) {
        throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
    }

    // Example: httpProxy<String> returns the body text unparsed, while a data class T reaches the
    // else branch and is parsed from that text; GenericResult needs a non-null type or a -2
    // HttpParseException is thrown.
    val res = when (T::class) {
        HttpResponse::class -> response
        ResponseBody::class -> response.body
        String::class -> response.body.string
        ByteArray::class -> response.body.byteArray
        InputStream::class -> response.body.stream
        GenericResult::class -> GenericResult<T>(
            response.body.string, type
                ?: throw HttpParseException(
                    -2,
                    "reified无法保留嵌套范型，必须指定type方可解析数据，或使用httpGeneric函数请求接口"
                ).bindResponse(response)
        )
        else -> http().parseObject(response.body.string, type ?: T::class.java)
    } ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
    // Any null branch result has already become the -1 exception, so only a non-null value reaches
    // this cast.
    return res as T
}
