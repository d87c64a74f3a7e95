package com.torbedor.app.tech.trace

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

/** A failed fetch of the log service's access key: the failures in a row and why. */
class AccessKeyFailureTrace(status: Int, error: Throwable?) : AbsTechTrace("sls_access_key_failure") {
    @SerializedName("status")
    val status: Int = status

    @SerializedName("error")
    val error: String? = error?.toString()
}
