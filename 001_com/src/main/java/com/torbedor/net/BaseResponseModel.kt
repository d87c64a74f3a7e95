package com.torbedor.net

/** The server's answer {"code": 0, "msg": "", "body": ...}: code 0 is success. */
open class BaseResponse<T>(val code: Int = -1, val msg: String? = null, val body: T? = null) {
    val isSuccess: Boolean get() = code == 0

    fun isFailed(): Boolean = !isSuccess

    fun msg(): String = msg.orEmpty()
}
