/*
 * Reads one Android system property by running the getprop command and returning the first line of
 * its output. Errors are swallowed: a failure before the read yields "", and empty output yields
 * null from readLine.
 */
package com.ap.android.trunk.sdk.core.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemPropertyReader {
    /**
     * 读取Android系统属性
     */
    public static String getSystemProperty(String propName) {
        BufferedReader mReader = null;
        String line = "";
        try {
            Process m = Runtime.getRuntime().exec("getprop " + propName);
            mReader = new BufferedReader(new InputStreamReader(m.getInputStream()), 1024);
            //读取第一行 获取属性值
            line = mReader.readLine();
            // The child process is destroyed only after its first line has been read.
            m.destroy();
        } catch (Throwable e) {
        } finally {
            if (null != mReader) {
                try {
                    mReader.close();
                } catch (IOException e) {
                }
            }
            return line;
        }
    }
}
