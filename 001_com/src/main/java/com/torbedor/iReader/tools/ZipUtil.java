package com.torbedor.iReader.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Gzip of request and answer bodies, and taking entries out of a zip (an APK) into a folder. */
public class ZipUtil {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    public static byte[] unzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return readAll(in);
        }
    }

    /**
     * Writes every entry whose name starts with prefix into saveDir under its bare file name (a
     * lib/arm64-v8a/libx.so entry becomes saveDir/libx.so).
     * suffix, when not null, further keeps only the names that end with it.
     *
     * @return false when the zip cannot be read or an entry cannot be written
     */
    public static boolean unzipEntries(String zipPath, String saveDir, String prefix, String suffix) {
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || (prefix != null && !name.startsWith(prefix))
                        || (suffix != null && !name.endsWith(suffix))) {
                    continue;
                }
                File target = new File(saveDir, name.substring(name.lastIndexOf('/') + 1));
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            LOG.e(e);
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Unpacks every file of the zip into saveDir, each straight into it when flat; false when the zip can't be read. */
    public static boolean unzip(String zipPath, String saveDir, boolean flat) {
        return EncryptUtil.unzip(zipPath, saveDir, flat);
    }

    /** Packs the file or folder at srcPath (a folder with everything under it, by paths inside it) into the zip at zipPath. */
    public static void zip(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(zipPath))) {
            zipEntry(out, src, src.isDirectory() ? "" : src.getName());
        }
    }

    private static void zipEntry(java.util.zip.ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            for (File child : children == null ? new File[0] : children) {
                zipEntry(out, child, name.isEmpty() ? child.getName() : name + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new java.io.FileInputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        out.closeEntry();
    }
}
