/*
 * A welfare_no_user_name_load trace whose exception message and extra info are serialized by Gson
 * as msg and extra.
 */
package app.trace.report

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

class WelfareTrace : AbsTechTrace("welfare_no_user_name_load") {
    
   @SerializedName("msg")
   var msg :String? = null //异常信息
   
   @SerializedName("extra")
   var extra :String? = null //额外信息
    
}
