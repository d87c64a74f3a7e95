/*
 * Helpers for the HTTP layer that build query strings and attach them to URLs, copy response
 * bodies into files at a byte offset, move files, and describe OkHttp requests for logging.
 * resumeDownload connects parseContentRange and writeStreamToFile: the parsed range start becomes
 * the file seek position, and progress is reported against the full file size. The progress
 * callbacks return false to stop the copy early.
 */
package com.torbedor.app.net

import com.torbedor.app.net.api.HttpResponse
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.URLEncoder
import okhttp3.Request

/*** 添加参数 */
internal fun String.appendQuery(query: String?): String {
    if (query.isNullOrBlank()) return this
    var url = this
    if (url.indexOf('?') < 0) url += "?"
    if (!url.endsWith("&") && !url.endsWith("?")) { // 检查是否有?或&
        url += "&"
    }
    url += query
    return url
}

/*** 安静的关闭流 */
internal fun Closeable.closeQuietly() {
    try {
        this.close()
    } catch (e: IOException) {
        // 忽略关闭时的异常
    }
}

/**
 * 将map中各参数拼接为query；urlEncode仅在拼接时生效，不影响map
 * @param params map中的参数
 * @param sortKeys map的key是否先排序，再拼接query
 * @param urlEncode 拼接value时是否需要urlEncode
 */
fun buildQueryString(
    params: Map<String, String?>?,
    sortKeys: Boolean = true,
    urlEncode: Boolean = true
): String? {
    if (params == null) {
        return null
    }
    val keys = if (sortKeys) {
        params.keys.sorted()
    } else {
        params.keys.toList()
    }
    val query = StringBuilder()
    for (key in keys) {
        var value = params[key]
        // Null or blank values are skipped, so their keys never appear in the query.
        if (value.isNullOrBlank()) {
            continue
        }
        if (urlEncode) {
            value = URLEncoder.encode(value)
        }
        if (value.isNullOrBlank()) {
            continue
        }
        query.append("&").append(key).append("=").append(value)
    }
    // Drops the leading "&". The result is "" when every value was skipped, and null only when
    // params is null.
    return if (query.isNotEmpty()) query.substring(1) else ""
}

// 使用 RandomAccessFile 方式写入数据 (断点续传需要)
// 返回写入的总字节数(注意不是写入后的文件的总字节数)
@Throws(IOException::class)
internal fun InputStream.writeStreamToFile(
    file: File, startPos: Long,
    progressBlock: (Long) -> Boolean,
): Long {
    val raf = RandomAccessFile(file, "rw")
    try {
        var accumulateBytes = 0L
        if (startPos > 0) {
            raf.seek(startPos)
        }
        val buffer = ByteArray(8192)
        var len: Int
        // Copies 8 KB at a time until read returns -1 or the callback asks to stop.
        while (-1 != read(buffer).also { len = it }) {
            raf.write(buffer, 0, len)
            accumulateBytes += len
            // progressBlock 为 false 就停止下载
            if (!progressBlock(accumulateBytes)) {
                break
            }
        }
        return accumulateBytes
    } finally {
        // This closes the receiver input stream as well as the file, so the caller must not reuse
        // the stream.
        closeQuietly()
        raf.closeQuietly()
    }
}

internal fun File.deleteFile(): Boolean = isFile && exists() && delete()

/**
 * Zero maps to an empty string; other values use toString().
 */
internal fun Int?.toStringOrEmpty(): String = if (this == 0) "" else toString()

internal val String?.removeSpaces: String get() = this?.replace(" ", "") ?: ""

/**
 * 解析 Content-Range 响应头，格式：bytes 0-3388933/3388934
 */
internal fun parseContentRange(header: String): Triple<Long, Long, Long>? {
    val pattern = Regex("bytes (\\d+)-(\\d+)/(\\d+)")
    val matchResult = pattern.find(header) ?: return null
    val (start, end, total) = matchResult.destructured
    // For example, "bytes 200-299/1000" gives Triple(200, 299, 1000).
    return Triple(start.toLong(), end.toLong(), total.toLong())
}

/**
 * 获取默认的UserAgent
 */
internal fun getUserAgent(): String = kotlin.runCatching {
    System.getProperty("http.agent")
}.getOrDefault("")


internal fun File.moveFile(newFile: File): Boolean {
    if (this == newFile) return true
    if (!exists()) {
        return false
    }
    // Any existing target file is deleted first so that the rename can replace it. The result of
    // renameTo is the only success signal.
    newFile.deleteFile()
    setReadable(true)
    setWritable(true)
    newFile.setReadable(true)
    newFile.setWritable(true)
    newFile.parentFile?.apply {
        if (!exists()) {
            mkdirs()
        }
    }
    return renameTo(newFile)
}

// 下载时处理断点续传
internal fun HttpResponse.resumeDownload(
    file: File, callback: (Long, Long) -> Boolean,
): Long {
    val headers = headers
    val contentRangeHeader = headers["Content-Range"]
    val contentRange = contentRangeHeader?.let { parseContentRange(it) }
    if (Log.isEnabled()) {
        Log.log(android.util.Log.ERROR, Log.tag(), "解析后的 contentRange（null表示不支持断点续传）:$contentRange")
    }
    // 如果 contentRange 为空，说明服务器不支持断点续传，而且全量下载
    // start、current、total 都是相对于全量的文件相对大小，所以 start 和 total 所用到的值是服务器返回的 Content-Range 中的值
    val start = contentRange?.first ?: 0L
    // With a range, the total comes from the part after "/" because Content-Length would only
    // count the partial body. If neither header is present, the total is 0.
    val total =
        contentRange?.third ?: (headers["Content-Length"]?.toLong() ?: 0L)
    val inStream = body.stream ?: throw Exception("body stream is null")
    // For example, with a range start of 1000, after 500 bytes are written the callback receives
    // 1500 and the total.
    return inStream.writeStreamToFile(file, startPos = contentRange?.first ?: 0L) {
        // 需要算上headers["Content-Range"]中的起始位置
        callback(start + it, total)
    }
}

// 构建请求描述，POST 请求时附带请求体内容
internal fun Request.describeRequest(): String {
    val postBody = body()
    // The body is included only for POST requests with an OkHttpRequestBody, and its bytes are
    // decoded as UTF-8.
    return if (method() == "POST" && postBody is OkHttpRequestBody) {
        "$this；" + "\nheaders:${headers()}；" + "\npostBody:${
            String(
                postBody.toBytes(),
                Charsets.UTF_8
            )
        }"
    } else {
        "$this；" + "\nheaders:${headers()}"
    }
}
