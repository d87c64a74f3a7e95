/*
 * Groups small platform helpers: the current time, an MD5 hex digest of a string, and a blocking
 * HTTP GET whose outcome is wrapped in a TanxResponse. Failures are folded into return values
 * instead of being thrown, so callers must check the results.
 */
package tanx

import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

internal class PlatformUtilHolder {
    companion object {
        fun currentTimeMillis(): Long = System.currentTimeMillis()

        fun md5(input: String): String {
            try {
                val digest = MessageDigest.getInstance("MD5")
                val bytes = input.toByteArray(Charsets.UTF_8)
                val array = digest.digest(bytes)
                return toHex(array)
            } catch (e: NoSuchAlgorithmException) {
                // Returns an empty string when the MD5 algorithm is unavailable.
                return ""
            }
        }

        fun toHex(bytes: ByteArray): String {
            val sb = StringBuilder()
            bytes.forEach { b ->
                val s = Integer.toHexString(0xFF and b.toInt())
                if (s.length == 1) sb.append('0')
                sb.append(s)
            }
            return sb.toString()
        }

        fun httpRequest(url: String): TanxResponse {
            var con: HttpURLConnection? = null
            // Stays at code 0 with empty strings when an exception comes before any response, such
            // as a malformed URL or a network error.
            var resp: TanxResponse = TanxResponse(0, "", "")
            try {
                val u = URL(url)
                con = u.openConnection() as HttpURLConnection
                con.requestMethod = "GET"
                val code = con.responseCode
                // A non-200 code keeps the status message and an empty body. The body is read only
                // for 200.
                if (code != HttpURLConnection.HTTP_OK) {
                    resp = TanxResponse(code, con.responseMessage, "")
                    MonitorLogHolder.logInfo("TanxPlatformUtil", "httpRequest", "responseCode: $code")
                } else {
                    val input = con.inputStream
                    val text = input.bufferedReader(Charsets.UTF_8).use { it.readText() }
                    resp = TanxResponse(code, "", text)
                    MonitorLogHolder.logInfo("TanxPlatformUtil", "httpRequest", "response: $text")
                }
            } catch (e: Exception) {
                MonitorLogHolder.logInfo("TanxPlatformUtil", "httpRequest", "error: ${e.message}")
            } finally {
                // Runs on both the success and the failure path, so the connection is released
                // either way.
                con?.disconnect()
            }
            return resp
        }
    }
}
