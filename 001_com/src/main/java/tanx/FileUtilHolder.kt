/*
 * Reads, writes and deletes plain-text files by name inside the app's internal files directory,
 * using the Context held in TanxMonitorManager's config. Each helper catches every exception, logs
 * it through MonitorLogHolder and falls back to a default instead of throwing.
 */
package tanx

import ad.monitor.TanxMonitorManager
import android.content.Context
import java.io.File

internal class FileUtilHolder {
    companion object {
        fun readFromFile(fileName: String): String {
            try {
                // If the configured context is null or not a Context, the cast throws, and the
                // catch below turns that into an empty string.
                val context = TanxMonitorManager.config.context as Context
                val file = File(context.filesDir, fileName)
                // A missing file is created, so the first read returns an empty string and leaves
                // an empty file behind.
                if (!file.exists()) {
                    file.createNewFile()
                }
                val content = file.readText()
                MonitorLogHolder.logInfo("TanxFileUtil", "readFromFile", "fileName: $fileName, content: $content")
                return content
            } catch (e: Exception) {
                MonitorLogHolder.logError("TanxFileUtil", "readFromFile", e.stackTraceToString())
                // Callers cannot tell a failed read from an empty file, because both give "".
                return ""
            }
        }

        fun writeToFile(fileName: String, content: String) {
            try {
                MonitorLogHolder.logInfo("TanxFileUtil", "writeToFile", "fileName: $fileName, content: $content")
                val context = TanxMonitorManager.config.context as Context
                val file = File(context.filesDir, fileName)
                if (!file.exists()) {
                    file.createNewFile()
                }
                // writeText replaces the whole content of the file rather than appending to it.
                file.writeText(content)
            } catch (e: Exception) {
                MonitorLogHolder.logError("TanxFileUtil", "writeToFile", e.stackTraceToString())
                e.printStackTrace()
            }
        }

        fun deleteFile(fileName: String) {
            try {
                val context = TanxMonitorManager.config.context as Context
                val file = File(context.filesDir, fileName)
                if (file.exists()) {
                    file.delete()
                }
            } catch (e: Exception) {
                MonitorLogHolder.logError("TanxFileUtil", "deleteFile", e.stackTraceToString())
                e.printStackTrace()
            }
        }
    }
}
