/*
 * Gson maps this data class to and from JSON, with the device ID under the field device_id.
 */
package com.torbedor.app.did

import com.google.gson.annotations.SerializedName

data class DidModel(@SerializedName("device_id") val deviceId: String)
