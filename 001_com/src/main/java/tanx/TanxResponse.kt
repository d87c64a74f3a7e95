/*
 * Holds an HTTP status code, status message and response body text.
 */
package tanx

internal data class TanxResponse (val code: Int, val message: String, val response: String)
