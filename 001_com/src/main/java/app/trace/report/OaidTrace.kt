/*
 * An hw_emui_oaid trace that carries the operation result and return code under the Gson keys
 * status and code.
 */
package app.trace.report

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

class OaidTrace : AbsTechTrace("hw_emui_oaid") {

    @SerializedName("status")
    var status: Int? = null //操作结果

    @SerializedName("code")
    var code: Int?= null //操作返回码
}
