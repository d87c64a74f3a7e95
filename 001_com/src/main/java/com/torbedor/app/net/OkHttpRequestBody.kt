package com.torbedor.app.net

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/** A request body kept as bytes, so that it can be logged and signed as well as sent. */
class OkHttpRequestBody(private val bytes: ByteArray, private val type: MediaType?) : RequestBody() {
    override fun contentType(): MediaType? = type

    override fun contentLength(): Long = bytes.size.toLong()

    override fun writeTo(sink: BufferedSink) {
        sink.write(bytes)
    }

    fun toBytes(): ByteArray = bytes
}
