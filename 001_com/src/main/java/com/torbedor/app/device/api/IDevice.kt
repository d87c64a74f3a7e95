package com.torbedor.app.device.api

/** The device's ids, display size and the device params of request urls; plaintext false gives the ids obfuscated. */
interface IDevice {
    fun getAndroidId(plaintext: Boolean): String

    fun getDeviceId(plaintext: Boolean): String

    fun getDisplayHeight(): Int

    fun getDisplayWidth(): Int

    fun getOaId(plaintext: Boolean): String

    fun updateUrlParams(params: MutableMap<String, String>)
}
