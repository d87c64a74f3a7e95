/*
 * Installs crash capture through SdkBootstrap and uploads crash reports as ReportRequests. Both
 * callbacks given to SdkBootstrap send any non-empty JSON without a file. At startup,
 * cleanCrashFiles deletes stray files from the crash log directory and uploads each remaining file
 * on the cached thread pool. The file is passed along to the FileDeleteCallback that receives the
 * request's result.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class CrashReporter2 {
    public static CrashReporter2 instance;
    public Context context;
    public StringCallback crashCallback = new StringCallback() {
        @Override
        public void onResult(String json) {
            if (!TextUtils.isEmpty(json)) {
                CrashReporter2.sendReport(CrashReporter2.this, json, null);
            }
        }
    };
    public StringCallback reportCallback = new StringCallback() {
        @Override
        public void onResult(String json) {
            if (!TextUtils.isEmpty(json)) {
                CrashReporter2.sendReport(CrashReporter2.this, json, null);
            }
        }
    };

    /**
     * The report carries the value of AdInfo.sLastSourceName at send time. Any failure to build or
     * submit is swallowed, and this method does not delete the file.
     */
    public static void sendReport(CrashReporter2 reporter, String requestBody, File crashFile) {
        try {
            Context context = reporter.context;
            AdUtils.submitRequest(new FileDeleteCallback(reporter, crashFile), new ReportRequest(context, AdInfo.sLastSourceName, requestBody));
        } catch (Throwable th) {
        }
    }

    public final void cleanCrashFiles() {
        File[] files;
        SdkBootstrap.getInstance();
        CrashLogger logger = CrashLogger.getInstance();
        File[] remaining = null;
        try {
            File filePath = new File(logger.filePath);
            File[] listed = filePath.listFiles();
            if (filePath.exists() && listed != null && listed.length > 0) {
                for (int fileIndex = 0; fileIndex < listed.length; fileIndex++) {
                    File file = listed[fileIndex];
                    // Only files whose names start with crash- are kept. Everything else in the
                    // directory is deleted before the list is read again.
                    if (file.exists() && !file.getName().startsWith("crash-")) {
                        file.delete();
                    }
                }
                remaining = filePath.listFiles();
            }
            files = remaining;
        } catch (Throwable th) {
            files = null;
        }
        // A missing directory, an empty one, or an exception while listing leaves files null, and
        // nothing is sent.
        if (files != null) {
            int fileCount = files.length;
            // With five or more crash files none are sent; all are deleted, so 5 files means 5
            // deletions and no upload. With 1 to 4 files, each is read and sent in its own pool
            // task.
            if (fileCount >= 5) {
                for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
                    File file = files[fileIndex];
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
                return;
            }
            for (int fileIndex = 0; fileIndex < fileCount; fileIndex++) {
                final File file = files[fileIndex];
                if (file != null && file.exists()) {
                    ThreadPools.getCachedPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An empty file is deleted without sending. A read or send error
                                // leaves the file where it is.
                                String body = SdkBootstrap.getInstance().readFile(file);
                                if (!TextUtils.isEmpty(body)) {
                                    CrashReporter2.sendReport(CrashReporter2.this, body, file);
                                } else {
                                    file.delete();
                                }
                            } catch (Throwable th) {
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Started at the SDK's init (SdkInitializer): installs the crash handler through SdkBootstrap with
     * this reporter's callbacks and sends the crash files left by earlier runs.
     */
    public static void init(Context context) {
        // A later call does nothing while instance is set. instance is assigned only after
        // bootstrap init and file cleanup have run.
        if (instance == null) {
            CrashReporter2 reporter = new CrashReporter2();
            reporter.context = context.getApplicationContext();
            SdkBootstrap.getInstance().init(reporter.context, new CrashReporterHolder(reporter),
                    reporter.crashCallback, reporter.reportCallback);
            reporter.cleanCrashFiles();
            instance = reporter;
        }
    }
}
