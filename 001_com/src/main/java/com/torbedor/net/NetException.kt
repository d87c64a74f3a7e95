package com.torbedor.net

import com.torbedor.app.net.api.HttpException

/** A server answer that reports a failure: its code, message and body (BaseResponse). */
class NetException(code: Int, val msg: String?, val body: Any? = null) : HttpException(code, msg)
