/*
 * Gson-serialized "did_init" trace carrying a key and a time under those JSON names.
 */
package com.torbedor.app.did.provider

import com.google.gson.annotations.SerializedName
import com.torbedor.app.tech.trace.api.AbsTechTrace

class DidInitTrace(
    @SerializedName("key")
    val key: String,
    @SerializedName("time")
    val time: Long
) : AbsTechTrace("did_init")
