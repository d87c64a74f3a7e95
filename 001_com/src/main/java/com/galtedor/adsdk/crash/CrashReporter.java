/*
 * Turns a Throwable into a crash file and ships it. handleCrash renders the cause chain as text
 * and names the file after a sanitized form of that text. It writes the file through a ".temp"
 * file that is renamed once complete, then queues zipAndUpload. zipAndUpload runs on the IO
 * executor, zips the file into a crash_zip folder beside it and passes both files to
 * CrashUploader. listCrashFiles and listZipFiles let CrashHandler2 find finished crash files and
 * leftover archives in the same "crash" directory under ApkInstaller.getDirectory. Nearly every
 * step catches its own exceptions, so a failure while recording a crash does not escape the
 * handler.
 */
package com.galtedor.adsdk.crash;

import android.content.Context;
import android.text.TextUtils;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.ApkInstaller;
import com.galtedor.adsdk.comm.CrashSwitch;
import com.galtedor.adsdk.comm.NetworkUtils;
import com.galtedor.adsdk.comm.PackageUtils;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.comm.thread.ThreadPoolManager;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class CrashReporter {

    private static final String logTag = GaltedorSDK.TAG + "MhCrash";

    /**
     * The result becomes the crash file's name, so the same trace maps to the same file. An empty
     * or null trace, or a normalize call that throws, yields an empty string.
     */
    public static String sanitize(String stack) {
        if (!TextUtils.isEmpty(stack)) {
            try {
                return PackageUtils.normalize(stack);
            } catch (Exception e) {

            }
        }
        return "";
    }

    /**
     * 堆栈信息
     *
     * @param t 堆栈信息
     * @return 堆栈
     */
    public static String stackTraceToString(Throwable t) {
        // printStackTrace already includes the "Caused by" sections, so the loop prints each cause
        // again as a trace of its own. Example: A caused by B gives A's full trace (with B)
        // followed by B's trace. t must be non-null; handleCrash ensures this through hasMessage.
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        do {
            t.printStackTrace(printWriter);
            t = t.getCause();
        } while (t != null);
        String crash = result.toString();
        try {
            printWriter.close();
            result.close();
        } catch (Throwable e) {

        }
        return crash;
    }


    /**
     * Returns null when the directory is missing, empty or unreadable, otherwise a list that may
     * be empty. Example: entries "abc", "abc.temp" and the crash_zip directory yield just [abc],
     * since ".temp" files and directories are skipped.
     */
    static List<File> listCrashFiles(Context context) {
        try {
            File localFileDir = ApkInstaller.getDirectory(context);
            File crashDir = new File(localFileDir, "crash");
            if (crashDir.exists()) {
                File[] crashFiles = crashDir.listFiles();
                if (crashFiles != null && crashFiles.length > 0) {
                    List<File> files = new ArrayList<>();
                    for (File crashFile : crashFiles) {
                        String name = crashFile.getName();
                        SdkLog.debug(logTag, "his name=" + name);
                        if (crashFile.isFile()) {
                            if (!TextUtils.isEmpty(name) && !name.endsWith(".temp")) {
                                SdkLog.debug(logTag, "add name=" + name + "  length=" + crashFile.length());
                                files.add(crashFile);
                            }
                        }
                    }
                    return files;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * All work runs on the IO executor, so this returns at once. Without a network nothing is
     * done, and the crash file stays for the next timer run. Example: crash/abc is zipped to
     * crash/crash_zip/abc.zip, the folder listZipFiles reads.
     */
    public static void zipAndUpload(final Context context, final File source, final int immediate) {
        try {
            ThreadPoolManager.getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final boolean network = NetworkUtils.isNetworkAvailable(context);
                        if (network) {
                            SdkLog.debug(logTag, "network ok");
                            File sourceParent = source.getParentFile();
                            File zipFileDir = new File(sourceParent, "crash_zip");
                            File zipFile = new File(zipFileDir, source.getName() + ".zip");
                            try {
                                if (!zipFileDir.exists()) {
                                    boolean result = zipFileDir.mkdirs();
                                    SdkLog.debug(logTag, "zipFileDir result =" + result);
                                }
                                boolean result = ZipUtils.zipFile(source.getAbsolutePath(), zipFile.getAbsolutePath());
                                SdkLog.debug(logTag, "Zip file=" + result);
                                // Only a successful zip reaches the uploader; ZipUtils reports
                                // false when the source is not a regular file.
                                if (result) {
                                    CrashUploader.upload(context, zipFile, source, immediate);
                                } else {
                                    SdkLog.warn(logTag, "Zip file= " + zipFile.getName() + "  not zip upload fail");
                                }
                            } catch (Exception e) {
                                SdkLog.error(logTag, "upload File error", e);
                            }
                        } else {
                            SdkLog.debug(logTag, "network is error");
                        }
                    } catch (Throwable e) {

                    }
                }
            });
        } catch (Exception e) {
        }
    }

    public static void handleCrash(final Context context, Throwable t) {
        try {

            // Only throwables with a non-empty localized message are recorded; null and
            // message-less throwables return here.
            boolean hasMessage = hasMessage(t);
            if (!hasMessage) {
                SdkLog.warn(logTag, "mh no need handle");
                return;
            }
            String crash = stackTraceToString(t);

            if (!TextUtils.isEmpty(crash)) {
                final boolean hasGaltedorCrash = crash.contains("com.galtedor");
                // Records a crash whose trace mentions "com.galtedor", or any crash once SDK
                // initialization has finished. The switch is refreshed just before its upload flag
                // is read.
                if (hasGaltedorCrash || GaltedorSDK.getInstance().isInitFinish()) {
                    SdkLog.warn(logTag, "has mh info =" + hasGaltedorCrash);
                    SdkLog.warn(logTag, "is mh init finish =" + GaltedorSDK.getInstance().isInitFinish());
                    CrashSwitch.refresh(context);
                    final boolean uploadEnable = CrashSwitch.isUploadEnabled(context);
                    if (uploadEnable) {
                        SdkLog.debug(logTag, "----save--file upload--");
                        String name = sanitize(crash);
                        boolean result = saveCrashFile(context, crash, name);
                        SdkLog.debug(logTag, "----saveResult--" + name + "=" + result);
                        // saveCrashFile also returns true when a file with this name already
                        // exists, so a repeated crash uploads that existing file again with
                        // immediate 1.
                        if (result) {
                            File localFileDir = ApkInstaller.getDirectory(context);
                            // Rebuilds the same path saveCrashFile wrote to, so the uploaded file
                            // is the one just saved.
                            File file = new File(localFileDir, "crash");
                            zipAndUpload(context, new File(file, name), 1);
                        }
                    } else {
                        SdkLog.debug(logTag, "----no need upload file--");
                    }
                }
            } else {
                SdkLog.debug(logTag, "no crash content");
            }
        } catch (Throwable e) {

        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Writes to name.temp and renames it only after the whole report is written, so
     * listCrashFiles, which skips ".temp" names, never picks up a half-written file. Returns true
     * when the final file already exists. Returns false when the temp file already exists, cannot
     * be created, cannot be renamed, or writing throws.
     */
    static boolean saveCrashFile(Context context, String content, String fileName) {
        boolean result = false;
        if (!TextUtils.isEmpty(content)) {
            PrintWriter printWriter = null;
            try {
                File localFileDir = ApkInstaller.getDirectory(context);
                File crashDir = new File(localFileDir, "crash");
                if (!crashDir.exists()) {
                    boolean mkdirsResult = crashDir.mkdirs();
                    SdkLog.debug(logTag, "dir exist result =" + mkdirsResult);
                } else {
                    SdkLog.debug(logTag, "dir exist");
                }
                File tempCrashFile = new File(crashDir, fileName + ".temp");
                File oldCrashFile = new File(crashDir, fileName);
                if (oldCrashFile.exists()) {
                    SdkLog.warn(logTag, "exist old file =" + oldCrashFile.getName());
                    return true;
                }
                if (!tempCrashFile.exists()) {
                    if (tempCrashFile.createNewFile()) {
                        printWriter = new PrintWriter(new BufferedWriter(new FileWriter(tempCrashFile)));
                        final String deviceInfo = DiagnosticInfo.buildDeviceInfo(context);
                        printWriter.println(deviceInfo);

                        final String memoryInfo = DiagnosticInfo.buildMemoryInfo(context);
                        printWriter.println(memoryInfo);

                        final String appInfo = DiagnosticInfo.buildAppInfo(context);
                        printWriter.println(appInfo);

                        // The markers separate the diagnostic header from the stack trace text.
                        printWriter.println("===begin===");
                        printWriter.println(content);

                        printWriter.print("===end===");
                        result = tempCrashFile.renameTo(oldCrashFile);
                        SdkLog.debug(logTag, "rename success=" + result);
                    } else {
                        SdkLog.warn(logTag, "create file fail");
                    }
                } else {
                    SdkLog.debug(logTag, "file exist=" + fileName);
                    result = false;
                }
            } catch (Exception ignore) {

            } finally {
                closeQuietly(printWriter);
            }
        }
        return result;
    }


    /**
     * Mirrors listCrashFiles for crash/crash_zip, but keeps only regular files ending in ".zip";
     * null means no usable directory or entries.
     */
    static List<File> listZipFiles(Context context) {
        try {
            File localFileDir = ApkInstaller.getDirectory(context);
            File crashDir = new File(localFileDir, "crash");
            File zipFileDir = new File(crashDir, "crash_zip");
            if (zipFileDir.exists()) {
                File[] zipFileFiles = zipFileDir.listFiles();
                if (zipFileFiles != null && zipFileFiles.length > 0) {
                    List<File> files = new ArrayList<>();
                    for (File crashFile : zipFileFiles) {
                        String name = crashFile.getName();
                        SdkLog.debug(logTag, "zip name=" + name);
                        if (crashFile.isFile()) {
                            if (!TextUtils.isEmpty(name) && name.endsWith(".zip")) {
                                SdkLog.debug(logTag, "zip add name=" + name);
                                files.add(crashFile);
                            }
                        }
                    }
                    return files;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    private static boolean hasMessage(Throwable t) {
        if (t == null) {
            return false;
        }
        String localizedMessage = t.getLocalizedMessage();
        return !TextUtils.isEmpty(localizedMessage);
    }
}
