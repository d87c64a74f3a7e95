/*
 * A js_bridge trace whose status, exception message and extra info are serialized by Gson under
 * status, msg and extra.
 */
package app.trace.report

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

class JsBridgeTrace : AbsTechTrace("js_bridge") {

    @SerializedName("status")
    var status: Int? = null  //执行状态

    @SerializedName("msg")
    var msg: String?  = null  //异常信息

    @SerializedName("extra")
    var extra: String?  = null  //额外信息
}
