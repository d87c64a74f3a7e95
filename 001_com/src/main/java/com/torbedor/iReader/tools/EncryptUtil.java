package com.torbedor.iReader.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packing helpers for settings and plugin files.
 */
public class EncryptUtil {

    /** Packs the given files, each under its own name, into one zip at zipPath; missing files are left out. */
    public static void zipFiles(List<String> files, String zipPath) throws IOException {
        File zip = new File(zipPath);
        File parent = zip.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String path : files) {
                File file = new File(path);
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
