package com.torbedor.app.did.provider

import com.torbedor.app.net.api.HttpRequest
import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.app.net.api.Method

/** The device report: a POST to [url], built by [builder]. */
class ReportRequest(url: String, builder: IHttpBuilder.() -> Unit) : HttpRequest(url, Method.POST) {
    init {
        builder(this)
    }
}

/** Sends the report's params as the post body. */
class ParamsResponseBuilder(private val params: Map<String, String>) : (IHttpBuilder) -> Unit {
    override fun invoke(builder: IHttpBuilder) {
        builder.setPostBody(params)
    }
}
