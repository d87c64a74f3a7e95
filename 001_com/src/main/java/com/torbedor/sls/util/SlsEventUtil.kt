package com.torbedor.sls.util

import org.json.JSONException
import org.json.JSONObject

/** SLS 事件参数 */
object SlsEventUtil {

    /** 放入参数；放不进的值（如 NaN）丢掉，不影响上报 */
    @JvmStatic
    fun put(json: JSONObject, key: String, value: Any?) {
        try {
            json.put(key, value)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
