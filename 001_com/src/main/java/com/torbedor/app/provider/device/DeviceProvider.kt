/*
 * Exposes the Device singleton through the router under the given module and path, forwarding each
 * IDevice call unchanged. Every provider instance therefore shares Device's caches and lazy
 * values.
 */
package com.torbedor.app.provider.device

import com.torbedor.app.device.api.IDevice
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider

@Module("eva")
@Route(path = "/main/device/device/")
class DeviceProvider : IProvider, IDevice {

    private val device = Device

    /** Android ID */
    override fun getAndroidId(plaintext: Boolean): String {
        return device.getAndroidId(plaintext)
    }

    /** 设备唯一标识，依次取缓存 ID、OAID、AndroidId */
    override fun getDeviceId(plaintext: Boolean): String {
        // Falls back to a fixed string when every source is empty, so the result is never empty.
        return device.getDeviceId(plaintext)
    }

    /** 屏幕高度（较大边） */
    override fun getDisplayHeight(): Int {
        return device.getDisplayHeight()
    }

    /** 屏幕宽度（较小边） */
    override fun getDisplayWidth(): Int {
        return device.getDisplayWidth()
    }

    /** OAID */
    override fun getOaId(plaintext: Boolean): String {
        return device.getOaId(plaintext)
    }

    /** 更新 UrlParams */
    override fun updateUrlParams(params: MutableMap<String, String>) {
        // Writes into the caller's map in place; the return only passes along Unit.
        return device.updateUrlParams(params)
    }

}
