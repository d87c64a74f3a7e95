/*
 * Keeps one process-wide device identifier in memory and mirrors it to a file so it can be read
 * back later. cacheOaid stores a non-empty value in the field and hands an encoded copy to a
 * background executor for writing, until one write has succeeded. loadOaid returns the in-memory
 * value, or else reads the file and decodes it. The StringCodec encode in writeFile and the decode
 * in loadOaid must stay paired. A second identifier, alternateId, lives in memory only.
 */
package com.galtedor.adsdk.deviceid;

import android.content.Context;
import android.text.TextUtils;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.comm.ApkInstaller;
import com.galtedor.adsdk.comm.StringCodec;
import com.galtedor.adsdk.comm.thread.ThreadPoolManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class OaidSourceManager {
    private static String logTag = GaltedorSDK.TAG + "Saveid";
    /**
     * Eagerly created singleton, so every caller shares the same fields and the same written-once
     * flag.
     */
    private static OaidSourceManager instance = new OaidSourceManager();
    private String oaid;
    private String alternateId;
    /**
     * Set to true only after writeFile returns without throwing. A skipped or failed write leaves
     * it false, so the next cacheOaid call schedules another attempt. It is assigned on the
     * executor thread.
     */
    private boolean cacheWritten = false;

    public static OaidSourceManager getInstance() {
        return instance;
    }

    /**
     * Reads the whole file with a single read into a buffer sized by available(). It returns the
     * raw encoded text, and the caller decodes it. On any exception it prints the trace and
     * returns an empty string, which loadOaid treats as nothing cached.
     */
    private String readFile(File file) {
        String result = "";
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Encodes before writing, so the file never holds the plain value. FileOutputStream replaces
     * any earlier content rather than appending. An IOException goes up to the caller, whose catch
     * block ignores it.
     */
    private void writeFile(File file, String content) throws IOException {
        content = StringCodec.encode(content);
        FileOutputStream fout = new FileOutputStream(file);
        fout.write(content.getBytes());
        fout.close();
    }

    /**
     * Returns a file named mh_save_file inside the ApkInstaller storage directory, or null if that
     * lookup throws. A null result makes the callers throw and end in their own catch blocks.
     */
    private static File getSaveFile(Context context) {
        File dir = null;
        try {
            dir = new File(ApkInstaller.getStorageDir(context), "mh_save_file");
        } catch (Exception e) {
            dir = null;
        }
        return dir;
    }

    /**
     * A null or empty value neither changes the field nor schedules a write. Several calls made
     * before the first write finishes may each queue a write, and whichever runs last decides the
     * file content.
     */
    public void cacheOaid(final Context context, final String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            this.oaid = oaid;
        }
        if (!cacheWritten && !TextUtils.isEmpty(oaid)) {
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The write is skipped while getExternalCacheDir returns null, even though
                        // the target file comes from ApkInstaller's directory. In that case
                        // cacheWritten stays false.
                        if (context.getExternalCacheDir() != null) {
                            File file = getSaveFile(context);
                            // Writes the oaid argument captured by the Runnable, not the field,
                            // which a later call may have changed.
                            writeFile(file, oaid);
                            cacheWritten = true;
                        }
                    } catch (Throwable e) {
                    }
                }
            });
        }
    }

    public String getAlternateId() {
        return alternateId;
    }

    /**
     * Only non-empty values are stored, so a null or empty call cannot clear an earlier id. The
     * context is not used, and nothing is persisted.
     */
    public void setAlternateId(final Context context, final String alternateId) {
        if (!TextUtils.isEmpty(alternateId)) {
            this.alternateId = alternateId;
        }
    }

    /**
     * Never returns null. An unset value comes back as an empty string.
     */
    public String getOaid() {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        return "";
    }

    /**
     * Lookup order is: a null context returns an empty string, then a non-empty in-memory value
     * wins, then the file. A value decoded from the file is returned but not copied into the oaid
     * field. Any exception, a missing file or an empty decode gives an empty string.
     */
    public String loadOaid(final Context context) {
        AdLog.debug(logTag, "getoaid");
        if (context == null) {
            return "";
        } else if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        String result = "";
        try {
            if (context.getExternalCacheDir() != null) {
                File file = getSaveFile(context);
                // Creates the parent directories before the existence check, so a first call on a
                // fresh install creates the directory and then finds no file.
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                if (file.exists()) {
                    String content = readFile(file);
                    result = StringCodec.decode(content);
                    if (!TextUtils.isEmpty(result)) {
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same as cacheOaid, with no extra steps.
     */
    public void saveOaid(final Context context, final String oaid) {
        cacheOaid(context, oaid);
    }

    /**
     * Returns 1 only when the in-memory field is non-empty. A value that exists only on file, seen
     * through loadOaid, still gives 0.
     */
    public int getOaidState() {
        if (!TextUtils.isEmpty(oaid)) {
            return 1;
        } else {
            return 0;
        }
    }


}
