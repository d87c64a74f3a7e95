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

    /** Unpacks the entries under folder/ of the zip into dest, under their own paths; false when the zip can't be read. */
    public static boolean unzipFolder(String zipPath, String dest, String folder) {
        return unzip(zipPath, dest, folder + "/", false);
    }

    /** Unpacks the native libraries under libPrefix (e.g. "lib/arm64-v8a/") of the zip straight into dest. */
    public static boolean unzipLibs(String zipPath, String dest, String libPrefix, String version) {
        return unzip(zipPath, dest, libPrefix, true);
    }

    /**
     * The file holding the zip's entry, unpacked next to the zip into the folder named like it without its
     * extension; the file does not exist when the zip lacks the entry.
     */
    public static String getZipEntryPath(String zipPath, String entryName) {
        int dot = zipPath.lastIndexOf('.');
        String dest = (dot > zipPath.lastIndexOf('/') ? zipPath.substring(0, dot) : zipPath + ".entries") + "/";
        new File(dest + entryName).delete();
        unzip(zipPath, dest, entryName, false);
        return dest + entryName;
    }

    private static boolean unzip(String zipPath, String dest, String prefix, boolean flat) {
        byte[] buffer = new byte[8192];
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(zipPath)) {
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith(prefix)) {
                    continue;
                }
                File out = new File(dest, flat ? new File(name).getName() : name);
                if (!out.getCanonicalPath().startsWith(new File(dest).getCanonicalPath() + File.separator)) {
                    continue;
                }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); FileOutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Unpacks every file of the zip into dest, each straight into dest when flat, else under its own path. */
    public static boolean unzip(String zipPath, String dest, boolean flat) {
        return unzip(zipPath, dest, "", flat);
    }

    /** data gzip-compressed (an upload's body). */
    public static byte[] compress(byte[] data) throws IOException {
        return ZipUtil.compress(data);
    }

    /** data gzip-decompressed (an answer's body). */
    public static byte[] decompress(byte[] data) throws IOException {
        return ZipUtil.unzip(data);
    }
}
