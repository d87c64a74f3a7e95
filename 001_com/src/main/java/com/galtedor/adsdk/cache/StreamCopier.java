/*
 * Copies bytes from a local file or from an HTTP download into a caller-supplied output stream.
 * Each method returns true after a complete copy, or false after logging any exception. Both wrap
 * source and target in 8 KB buffers and close them in finally, which also closes the caller's
 * stream, so the caller must not write to it afterwards.
 */
package com.galtedor.adsdk.cache;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.SdkLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StreamCopier {

    public static final String logTag = GaltedorSDK.TAG + "VideoCache";

    /**
     * Reads one byte at a time until read() returns -1, and the buffer turns this into one disk
     * read per 8192 bytes. The last partial buffer reaches os only when bos is closed in finally,
     * which runs before the true result is handed back.
     */
    public static boolean copyFileToStream(File file, OutputStream os) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file), 8192);
            bos = new BufferedOutputStream(os, 8192);
            int data;
            while (true) {
                if ((data = bis.read()) == -1) {
                    break;
                }
                bos.write(data);
            }

            SdkLog.i(logTag, "save File Stream success");
            return true;
        } catch (Exception e) {
            SdkLog.e(logTag, "Exception", e);
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
                SdkLog.e(logTag, "finally", e);
            }
        }
        return false;
    }

    public static boolean downloadToStream(String urlStr, OutputStream os) {
        HttpURLConnection connection = null;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bis = null;

        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 10000 ms, so a connect that stalls, or a ten-second gap between
            // bytes, throws and the method returns false.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getInputStream throws for HTTP status codes of 400 and above, which ends the copy
            // before any byte is written.
            bis = new BufferedInputStream(connection.getInputStream(), 8192);
            bufferedOutputStream = new BufferedOutputStream(os, 8192);
            int data;
            while (true) {
                if ((data = bis.read()) == -1) {
                    break;
                }
                bufferedOutputStream.write(data);
            }
            SdkLog.i(logTag, "success =" + urlStr);
            return true;
        } catch (Exception e) {
            SdkLog.e(logTag, "Exception", e);
        } finally {
            try {
                if (connection != null) {
                    connection.disconnect();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (bis != null) {
                    bis.close();
                }
            } catch (Exception e) {
                SdkLog.e(logTag, "finally", e);
            }
        }
        return false;
    }
}
