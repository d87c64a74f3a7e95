package com.torbedor.iReader.tools;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: existence, names, reading, writing, copying and deleting.
 */
public class FILE {

    public static boolean isExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isDirExist(String path) {
        return path != null && path.length() > 0 && new File(path).isDirectory();
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    /** Deletes without leaving a half-deleted file under its name: it is renamed first. */
    public static boolean deleteFileSafe(String path) {
        if (!isExist(path)) return false;
        File file = new File(path);
        File tmp = new File(path + "." + System.currentTimeMillis() + ".del");
        return file.renameTo(tmp) ? tmp.delete() : file.delete();
    }

    public static boolean deleteFileSafe(File file) {
        return file != null && deleteFileSafe(file.getAbsolutePath());
    }

    /** Deletes a folder and everything in it. */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) return false;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) deleteDirectory(f);
                else f.delete();
            }
        }
        return dir.delete();
    }

    public static boolean rename(String from, String to) {
        if (!isExist(from) || to == null) return false;
        File dest = new File(to);
        createDirWithFile(to);
        if (dest.exists()) dest.delete();
        return new File(from).renameTo(dest);
    }

    /** "a/b/c.txt" -> "c". */
    public static String getNameNoPostfix(String path) {
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** "a/b/c.txt" -> "c.txt". */
    public static String getName(String path) {
        if (path == null) return "";
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** "a/b/c.txt" -> "txt" ("" without one). */
    public static String getExt(String path) {
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /** "a/b/c.txt" -> "a/b/". */
    public static String getPath(String path) {
        if (path == null) return "";
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(0, slash + 1) : "";
    }

    public static long getSize(String path) {
        return path == null ? 0 : new File(path).length();
    }

    public static boolean createDir(String path) {
        if (path == null) return false;
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes the folder a file path lies in. */
    public static boolean createDirWithFile(String filePath) {
        if (filePath == null) return false;
        File parent = new File(filePath).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    public static boolean createEmptyFile(String filePath) {
        try {
            createDirWithFile(filePath);
            File file = new File(filePath);
            return file.exists() || file.createNewFile();
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    public static boolean writeFile(byte[] data, String filePath) {
        return writeFileReturnError(data, filePath).length() == 0;
    }

    /** Writes the bytes; returns "" on success and the error's text otherwise. */
    public static String writeFileReturnError(byte[] data, String filePath) {
        if (data == null || filePath == null) return "no data or path";
        OutputStream out = null;
        try {
            createDirWithFile(filePath);
            out = new FileOutputStream(filePath);
            out.write(data);
            out.flush();
            return "";
        } catch (Exception e) {
            LOG.e(e);
            return String.valueOf(e);
        } finally {
            close(out);
        }
    }

    public static byte[] readToByte(String filePath) {
        if (!isExist(filePath)) return null;
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            LOG.e(e);
            return null;
        } finally {
            close(in);
        }
    }

    /** The file as UTF-8 text, null when it can't be read. */
    public static String read(String filePath) {
        byte[] data = readToByte(filePath);
        return data == null ? null : new String(data, Util.UTF_8);
    }

    /** Cache files are kept as they are written: writeFileDecrypt and readDecrypt are each other's pair. */
    public static boolean writeFileDecrypt(byte[] data, String filePath) {
        return writeFile(data, filePath);
    }

    public static String readDecrypt(String filePath) {
        return read(filePath);
    }

    /** Copies a file; returns the bytes copied or -1 on failure. */
    public static long copy(String from, String to) {
        if (!isExist(from) || to == null) return -1;
        InputStream in = null;
        OutputStream out = null;
        try {
            createDirWithFile(to);
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                total += n;
            }
            return total;
        } catch (Exception e) {
            LOG.e(e);
            return -1;
        } finally {
            close(in);
            close(out);
        }
    }

    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
