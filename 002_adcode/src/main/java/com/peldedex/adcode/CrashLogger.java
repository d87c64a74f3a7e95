/*
 * Lazily created singleton that writes text to disk under filePath, which must be set before use.
 * writeCrashLog creates a new file on each call, named from the current time. writeToFile opens
 * filePath itself and writes after its last non-zero byte. Both methods return false instead of
 * throwing.
 */
package com.peldedex.adcode;

import java.io.File;
import java.io.FileWriter;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class CrashLogger {
    public static CrashLogger instance;
    public String filePath;

    public static CrashLogger getInstance() {
        if (instance == null) {
            synchronized (CrashLogger.class) {
                if (instance == null) {
                    instance = new CrashLogger();
                }
            }
        }
        return instance;
    }


    public boolean writeCrashLog(String log) {
        boolean ok = false;
        FileWriter dest = null;
        try {
            // Two calls within the same millisecond get the same name, and the second call
            // overwrites the first file.
            File file = new File(this.filePath + "/crash-" + System.currentTimeMillis());
            file.createNewFile();
            dest = new FileWriter(file, false);
            dest.write(log);
            ok = true;
        } catch (Throwable th) {}
        // Closed outside the try, so the writer is released even when the write fails.
        if (dest != null) {
            try {
                dest.close();
            } catch (Throwable th3) {
            }
        }
        return ok;
    }

    public final boolean writeToFile(String text) {
        boolean written = false;
        RandomAccessFile randomAccessFile = null;
        try {
            // Mode "rws" makes each write go synchronously to the storage device, for both content
            // and metadata.
            randomAccessFile = new RandomAccessFile(this.filePath, "rws");
            long length;
            if (randomAccessFile.length() > 0) {
                // Maps the file read-only and scans back from the end, treating trailing zero
                // bytes as free space; example: bytes [65, 66, 0, 0] give length 2, so the text
                // overwrites the zeros from offset 2.
                MappedByteBuffer map = randomAccessFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, randomAccessFile.length());
                // Skip trailing zero bytes so the text is appended after the last written content
                for (length = randomAccessFile.length(); length > 0 && map.get(((int) length) - 1) == 0; length--) {
                }
            } else {
                length = 0;
            }
            randomAccessFile.seek(length);
            // Encoded as UTF-8; any bytes past the written range are left as they are.
            randomAccessFile.write(text.getBytes("UTF-8"));
            written = true;
        } catch (Throwable th) {}
        if (randomAccessFile != null) {
            try {
                randomAccessFile.close();
            } catch (Throwable th3) {
            }
        }
        return written;
    }
}
