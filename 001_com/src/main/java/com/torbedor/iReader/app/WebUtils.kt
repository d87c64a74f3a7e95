/*
 * Makes sure the WebView data lock file can be locked, on Android P and later only. It builds a
 * list of possible lock paths from the process name and takes the first one that exists. If that
 * file cannot be locked, it is deleted and created again. For any process other than com.dj.speed,
 * it also sets the WebView data directory suffix to the process name. Every failure is logged and
 * swallowed.
 */
package com.torbedor.iReader.app

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.webkit.WebView

import androidx.annotation.RequiresApi

import com.torbedor.iReader.tools.LOG
import com.zalmevel.DeviceInfo

import java.io.File
import java.io.RandomAccessFile

object WebUtils {

    fun checkWebViewDataLock(context: Context, processName: String) {
        // Context.dataDir and WebView.setDataDirectorySuffix both need API 28.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        try {
            val lockPaths = HashSet<String>()
            val dataDir = context.dataDir.absolutePath
            // This process checks both the plain and the suffixed directories, and also the Huawei
            // directories on Huawei devices.
            if (TextUtils.equals("com.dj.speed", processName)) {
                val suffix = "_$processName"
                lockPaths.add("$dataDir/app_webview/webview_data.lock")
                lockPaths.add("$dataDir/app_webview$suffix/webview_data.lock")

                if (DeviceInfo.isHuaweiDevice()){
                    lockPaths.add("$dataDir/app_hws_webview/webview_data.lock")
                    lockPaths.add("$dataDir/app_hws_webview$suffix/webview_data.lock")
                }
            } else {
                var webViewDir = processName
                // An empty process name falls back to com.dj.speed, which gives the suffix
                // _com.dj.speed.
                if (TextUtils.isEmpty(webViewDir)) {
                    webViewDir = "com.dj.speed"
                }
                setWebViewDataSuffix(webViewDir)
                val suffix = "_$webViewDir"
                lockPaths.add("$dataDir/app_webview$suffix/webview_data.lock")
                if (DeviceInfo.isHuaweiDevice()){
                    lockPaths.add("$dataDir/app_hws_webview$suffix/webview_data.lock")
                }
            }

            // Only the first existing file is handled. HashSet iteration order does not follow
            // insertion order.
            for (path in lockPaths) {
                val file = File(path)
                if (file.exists()) {
                    tryLockOrRecreateFile(file)
                    break
                }
            }
        } catch (t: Throwable) {
            LOG.e(t)
        }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private fun setWebViewDataSuffix(webViewDir: String) {
        try {
            WebView.setDataDirectorySuffix(webViewDir)
        } catch (t: Throwable) {
            LOG.e(t)
        }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private fun tryLockOrRecreateFile(file: File) {
        try {
            val channel = RandomAccessFile(file, "rw").channel
            // A lock file that cannot be locked is deleted and created again
            channel.tryLock()?.close() ?: createFileIfNeeded(file, file.delete())
        } catch (t: Throwable) {
            LOG.e(t)
            // After any failure, the file is deleted if it exists and recreated only if that
            // delete succeeded.
            var conversion = false
            if (file.exists()) {
                conversion = file.delete()
            }
            createFileIfNeeded(file, conversion)
        }
    }

    private fun createFileIfNeeded(file: File, conversion: Boolean) {
        try {
            // The file is created only after a successful delete and only if it is now absent.
            if (conversion && !file.exists()) {
                file.createNewFile()
            }
        } catch (t: Throwable) {
            LOG.e(t)
        }
    }
}
