/*
 * Sets up crash and error logging for the SDK through a lazily created singleton. Its init creates
 * the log directory under the app files dir and records the context, ad holder and start time in
 * SdkRuntime. It then installs CrashReporter as the default uncaught-exception handler and starts
 * ErrorLogHandler. readFile returns a file's whole text.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃上报：初始化日志目录与异常处理器
 */
public class SdkBootstrap {

    public static SdkBootstrap instance;

    /**
     * Creates the instance on first call; the re-check under the class lock stops two threads that
     * both saw null from creating two.
     */
    public static SdkBootstrap getInstance() {
        if (instance == null) {
            synchronized (SdkBootstrap.class) {
                if (instance == null) {
                    instance = new SdkBootstrap();
                }
            }
        }
        return instance;
    }


    public String filePath;

    public void init(Context context, AbstractAdHolder adHolder, StringCallback exCallback, StringCallback errorCallback) {
        try {
            // getFilesDir() is a File, so + appends LOG_DIR to its path string; the same path goes
            // to CrashLogger and ErrorLogHandler.
            filePath = context.getFilesDir() + SdkConstants.LOG_DIR;
            CrashLogger logger = CrashLogger.getInstance();
            logger.filePath = filePath;
            File logDir = new File(logger.filePath);
            // mkdirs also creates missing parents; its result is not checked.
            if (!logDir.exists()) {
                logDir.mkdirs();
            }
            SdkRuntime.adHolder = adHolder;
            SdkRuntime.context = context;
            // Locale.US keeps the digits ASCII whatever the device locale.
            SdkRuntime.initTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            // The crash handler is installed only when exCallback is given; the reporter is a
            // lazily created singleton.
            if (exCallback != null) {
                if (CrashReporter.instance == null) {
                    synchronized (CrashReporter.class) {
                        if (CrashReporter.instance == null) {
                            CrashReporter.instance = new CrashReporter();
                        }
                    }
                }
                CrashReporter reporter = CrashReporter.instance;
                // 注册全局未捕获异常处理器，并保留原处理器
                try {
                    context.getApplicationContext();
                    reporter.callback = exCallback;
                    // The old handler must be read before setDefaultUncaughtExceptionHandler
                    // replaces it, or the reporter would store itself.
                    reporter.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                    Thread.setDefaultUncaughtExceptionHandler(reporter);
                } catch (Exception ignored) {

                }
            }
            // Error logging starts only when errorCallback is non-null. An exception anywhere in
            // init is swallowed, so later steps may be skipped.
            if (errorCallback != null) {
                ErrorLogHandler.getInstance().init(context, filePath, errorCallback);
            }
        } catch (Exception ignored) {

        }
    }


    /**
     * Returns the file's text, or null when the file is null or missing, when it is empty, or when
     * reading throws.
     */
    public String readFile(File file) {
        FileReader reader = null;
        BufferedReader mBufferedReader = null;
        String jsonString = null;
        try {
            CrashLogger.getInstance();
            if (file == null || !file.exists()) {
                return null;
            }
            reader = new FileReader(file);
            mBufferedReader = new BufferedReader(reader);
            StringBuilder str = new StringBuilder();
            // Reads 10 chars at a time; copyValueOf with reg appends only the chars actually read,
            // which matters for the last partial chunk.
            char[] buff = new char[10];
            int reg;
            while ((reg = mBufferedReader.read(buff)) != -1) {
                str.append(String.copyValueOf(buff, 0, reg));
                buff = new char[10];
            }
            mBufferedReader.close();
            jsonString = str.toString();
            if (!TextUtils.isEmpty(jsonString)) {
                return jsonString;
            }
        } catch (Throwable ignored) {
        } finally {
            // Both readers are closed in finally, whether reading succeeded or threw.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {

                }
            }

            if (mBufferedReader != null) {
                try {
                    mBufferedReader.close();
                } catch (Throwable ignored) {

                }
            }

        }
        return null;
    }
}
