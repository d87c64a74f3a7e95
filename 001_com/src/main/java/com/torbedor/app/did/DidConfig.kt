/*
 * Shared constants for device-ID code: the fingerprint report URL under the EVA host path, a
 * 30-second timeout and a default log tag.
 */
package com.torbedor.app.did

import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http

val evaHostPath: String = http().getHostPath(IHttp.Host.EVA)
val reportUrl: String = evaHostPath + "/portrait/device/fingerprint/report"
const val TIMEOUT_MS = 30000L
const val DEFAULT_TAG = "eva_did"
