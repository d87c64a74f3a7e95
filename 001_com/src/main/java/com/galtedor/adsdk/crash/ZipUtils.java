/*
 * Writes a single regular file into a new zip archive as one entry named after the file, copying
 * it in 4096-byte chunks. zipFile returns false when the source is not a regular file, leaving an
 * archive with no entries. I/O errors while opening or copying reach the caller.
 */
package com.galtedor.adsdk.crash;

import com.galtedor.adsdk.GaltedorSDK;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    private static final String logTag = GaltedorSDK.TAG + "ZipUtil";

    public static boolean zipFile(String srcPath, String zipPath) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath));
        File file = new File(srcPath);
        // Splitting the path makes the entry name just the file name, so /x/crash/abc is stored as
        // "abc".
        boolean boo = addToZip(file.getParent() + File.separator, file.getName(), zip);
        try {
            // Errors from finish or close are ignored, so the returned value reflects only whether
            // the entry was added.
            zip.finish();

            zip.close();
        } catch (Exception e) {
        }
        return boo;
    }

    private static boolean addToZip(String strBasePath, String strFileName, ZipOutputStream zip) throws IOException {
        if (zip == null) {
            return false;
        }
        File file = new File(strBasePath + strFileName);
        if (file.isFile()) {
            ZipEntry entry = new ZipEntry(strFileName);
            FileInputStream fis = new FileInputStream(file);
            try {
                zip.putNextEntry(entry);
                byte[] bf = new byte[4096];
                int len;
                while ((len = fis.read(bf)) != -1) {
                    zip.write(bf, 0, len);
                }
                zip.closeEntry();
            } finally {
                fis.close();
            }
            return true;
        }
        return false;
    }
}
