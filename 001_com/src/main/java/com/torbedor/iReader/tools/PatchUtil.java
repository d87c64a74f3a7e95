package com.torbedor.iReader.tools;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Makes a new file from an old one and a binary diff (the bsdiff format, "BSDIFF40": a header with the lengths of
 * the control, diff and extra blocks and the new file's size, each block bzip2-packed), as the diff updates of apps
 * and plugins come.
 */
public class PatchUtil {
    private static final String MAGIC = "BSDIFF40";

    /** False (and no new file) when a file cannot be read or the diff does not fit the old file. */
    public static boolean patch(String oldPath, String newPath, String patchPath) {
        try {
            byte[] old = Files.readAllBytes(new File(oldPath).toPath());
            byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
            if (patch.length < 32 || !MAGIC.equals(new String(patch, 0, 8, "US-ASCII"))) {
                return false;
            }
            long ctrlLength = offset(patch, 8);
            long diffLength = offset(patch, 16);
            long newSize = offset(patch, 24);
            if (ctrlLength < 0 || diffLength < 0 || newSize < 0 || 32 + ctrlLength + diffLength > patch.length) {
                return false;
            }
            DataInputStream ctrl = block(patch, 32, ctrlLength);
            DataInputStream diff = block(patch, 32 + ctrlLength, diffLength);
            DataInputStream extra = block(patch, 32 + ctrlLength + diffLength, patch.length - 32 - ctrlLength - diffLength);
            byte[] out = new byte[(int) newSize];
            byte[] number = new byte[8];
            int oldPos = 0;
            int newPos = 0;
            while (newPos < newSize) {
                long[] control = new long[3];
                for (int i = 0; i < 3; i++) {
                    ctrl.readFully(number);
                    control[i] = offset(number, 0);
                }
                if (control[0] < 0 || control[1] < 0 || newPos + control[0] + control[1] > newSize) {
                    return false;
                }
                diff.readFully(out, newPos, (int) control[0]);
                for (int i = 0; i < control[0]; i++) {
                    if (oldPos + i >= 0 && oldPos + i < old.length) {
                        out[newPos + i] += old[oldPos + i];
                    }
                }
                newPos += control[0];
                oldPos += control[0];
                extra.readFully(out, newPos, (int) control[1]);
                newPos += control[1];
                oldPos += control[2];
            }
            try (FileOutputStream file = new FileOutputStream(newPath)) {
                file.write(out);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            LOG.e(e);
            FILE.deleteFileSafe(new File(newPath));
            return false;
        }
    }

    private static DataInputStream block(byte[] patch, long start, long length) throws IOException {
        InputStream in = new ByteArrayInputStream(patch, (int) start, (int) length);
        return new DataInputStream(new BZip2CompressorInputStream(in));
    }

    /** bsdiff's numbers: eight bytes, lowest first, the top bit of the last one the sign. */
    private static long offset(byte[] b, int at) {
        long value = b[at + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            value = (value << 8) | (b[at + i] & 0xFF);
        }
        return (b[at + 7] & 0x80) != 0 ? -value : value;
    }
}
