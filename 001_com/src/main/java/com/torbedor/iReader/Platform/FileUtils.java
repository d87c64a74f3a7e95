/*
 * Static helpers for hashing strings, packing files into ZIP archives, copying files, testing
 * blank strings and reading the current date as a number. compressFile and compressFiles stream
 * each source through a 4096-byte buffer into a ZipOutputStream and delete every source they
 * archive, so the caller keeps only the archive. On failure they remove the archive and throw a
 * bare Exception.
 */
package com.torbedor.iReader.Platform;

import android.text.format.DateFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {
    public static final boolean ENABLED = true;
    public static final String KEY_S = "s";
    public static final String KEY_SN = "sn";
    public static final String KEY_A = "a";
    public static final String KEY_P = "p";
    public static final String KEY_URL = "url";
    public static final String KEY_D = "d";
    public static final String KEY_U = "u";
    public static final String KEY_MAX_BOOK = "maxBook";
    public static final int DEFAULT_VALUE = 5;
    
    /**
     * Hashes the string's bytes in the platform default charset and writes each digest byte as two
     * lowercase hex digits, so byte 0x0a becomes "0a" and the 16-byte MD5 result becomes 32
     * characters. A null input, or a runtime without MD5, returns an empty string rather than
     * null.
     */
    public static final String md5(String in) {
        MessageDigest digest = null;
        
        if (in != null)
            try {
                digest = MessageDigest.getInstance("MD5");
                
                digest.update(in.getBytes());
                
                byte[] buf = digest.digest();
                
                StringBuilder sb = new StringBuilder(buf.length * 2);
                
                for (int i = 0; i < buf.length; i++)
                    sb.append(String.format("%02x", buf[i]));
                
                return sb.toString();
            } catch (NoSuchAlgorithmException ignore) {
            }
        
        return new String("");
    }
    
    /**
     * 压缩文件
     * 
     * @param src
     *            需要压缩的文件
     * @param desPath
     *            压缩文件的存储路径
     * @throws Exception
     */
    public static File compressFile(File src, String desPath) throws Exception {
        File zipFile = null;
        ZipOutputStream zipOut = null;
        FileInputStream fi = null;
        boolean successed = true;
        
        if (src == null || !src.exists()) {
            if (src != null)
                src.delete();
            
            if (null != zipFile)
                zipFile.delete();
            
            throw new Exception();
        }
        zipFile = new File(desPath);
        
        try {
            zipFile.createNewFile();
            zipOut = new ZipOutputStream(new FileOutputStream(zipFile));
            
            // The archive holds a single entry named after the source file, without its directory
            // path.
            ZipEntry tZipEntry = new ZipEntry(src.getName());
            fi = new FileInputStream(src);
            zipOut.putNextEntry(tZipEntry);
            
            byte[] buf = new byte[4096];
            int n;
            
            while ((n = fi.read(buf)) != -1) {
                zipOut.write(buf, 0, n);
            }
        } catch (Throwable e) {
            // Any Throwable raised while creating the archive or copying into it is caught here
            // and routed to the cleanup below.
            successed = false;
        }
        
        // The source is deleted even on failure. The partial archive is closed and removed, and
        // the plain Exception carries no cause to the caller.
        if (!successed) {
            if (null != fi) {
                fi.close();
            }
            
            if (src != null) {
                src.delete();
            }
            
            if (null != zipOut) {
                zipOut.closeEntry();
                zipOut.finish();
                zipOut.close();
            }
            
            zipFile.delete();
            throw new Exception();
        }
        
        // On success the input is closed before the source is deleted, and closeEntry, finish and
        // close write the ZIP's central directory, so the returned File is a complete archive.
        fi.close();
        
        if (src != null) {
            src.delete();
        }
        
        zipOut.closeEntry();
        zipOut.finish();
        zipOut.close();
        
        return zipFile;
    }
    
    /**
     * Writes each existing file in the list as its own entry, named by file name only, and deletes
     * each file once it is archived. Missing files are skipped. If the list is null or empty, or
     * none of its files exist, the empty archive is deleted and an Exception is thrown. Two files
     * with the same name make putNextEntry throw ZipException.
     */
    public static void compressFiles(List<File> false_files, String desPath)
            throws Exception {
        File zipFile = new File(desPath);
        zipFile.createNewFile();
        ZipOutputStream zipOut = new ZipOutputStream(
                new FileOutputStream(zipFile));
        ZipEntry tZipEntry;
        boolean successed = false;
        FileInputStream fi;
        int listSize = false_files == null ? 0 : false_files.size();
        File tmp;
        
        for (int i = 0; i < listSize; i++) {
            tmp = false_files.get(i);
            if (!tmp.exists())
                continue;
            
            successed = true;
            tZipEntry = new ZipEntry(tmp.getName());
            fi = new FileInputStream(tmp);
            zipOut.putNextEntry(tZipEntry);
            
            byte[] buf = new byte[4096];
            int n;
            
            while ((n = fi.read(buf)) != -1)
                zipOut.write(buf, 0, n);
            
            zipOut.closeEntry();
            fi.close();
            tmp.delete();
        }
        
        zipOut.finish();
        zipOut.close();
        
        if (!successed) {
            zipFile.delete();
            throw new Exception();
        }
    }
    
    /**
     * Copies through NIO channels in 512-byte chunks. flip exposes the bytes just read for
     * writing, and clear readies the buffer for the next read. A missing source or any I/O error
     * is printed and swallowed, so the caller gets no sign that the copy failed.
     */
    public static void copyFile(File from_file, File to_file) {
        try {
            FileInputStream fi = new FileInputStream(from_file);
            FileOutputStream fo = new FileOutputStream(to_file);
            ByteBuffer buf = ByteBuffer.allocate(512);
            FileChannel src = fi.getChannel();
            FileChannel dest = fo.getChannel();
            
            while (src.read(buf) != -1) {
                buf.flip();
                dest.write(buf);
                buf.clear();
            }
            
            src.close();
            dest.close();
            fi.close();
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The literal text "null" in any case, such as "NULL", counts as blank, alongside null and the
     * empty string.
     */
    public static boolean isEmpty(String aString) {
        return aString == null || aString.equals("")
            || aString.equalsIgnoreCase("null");
    }
    
    /**
     * Formats the current local date as year, month and day digits and parses them, giving an
     * eight-digit int whose numeric order matches calendar order.
     */
    public static int getTodayDate() {
        return Integer.parseInt(DateFormat.format("yyyyMMdd", new Date())
                .toString());
    }
}
