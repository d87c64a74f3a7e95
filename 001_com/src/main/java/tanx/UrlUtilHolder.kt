/*
 * Pulls the host out of a URL string and substitutes macro placeholders in URLs.
 */
package tanx

internal class UrlUtilHolder {
    companion object {
        fun extractHost(uri: String): String {
         if (uri.isEmpty()) {
             return ""
         }
            val split = uri.split("://")
            // A string without "://" has no host, so it gives "".
            if (split.size < 2) {
                return ""
            }
            return split[1].split("/", limit = 2).getOrNull(0) ?: ""
        }

        fun replaceMacros(url: String, macros: Map<String, String>): String {
            var updatedUrl = url
            for ((key, value) in macros) {
                // Entries with an empty key or empty value are skipped. Replacements apply in map
                // iteration order.
                if (key.isEmpty() || value.isEmpty()) {
                    continue
                }
                updatedUrl = updatedUrl.replace(key, value)
            }
            return updatedUrl
        }
    }
}
