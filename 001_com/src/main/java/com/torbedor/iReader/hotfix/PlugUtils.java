package com.torbedor.iReader.hotfix;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Where the hotfix plugins stand: under the app's "plugins" folder, a plugins_manifest listing them
 * and per plugin id its package (id/id.apk), its optimized dex (id/dex/) and its native libraries
 * (id/lib/).
 */
public class PlugUtils {

    private static String getRootDir() {
        return HotfixManager.getApplication().getDir("plugins", Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
    }

    public static String getManifestPath() {
        return getRootDir() + "plugins_manifest";
    }

    public static String getApkPath(String id) {
        return getRootDir() + id + File.separator + id + ".apk";
    }

    public static String getDexPath(String id) {
        return mkdirs(getRootDir() + id + File.separator + "dex" + File.separator);
    }

    public static String getLibPath(String id) {
        return mkdirs(getRootDir() + id + File.separator + "lib" + File.separator);
    }

    /** The class path of a plugin: its package. */
    public static String getClassPath(String id, String libPath) {
        return getApkPath(id);
    }

    /** The host app's own package. */
    public static String getHostPath() {
        return HotfixManager.getApplication().getPackageCodePath();
    }

    /** A usable manifest names at least one host package and has a version. */
    public static boolean isManifestValid(Plug_Manifest plugin) {
        return plugin != null && plugin.getVersion() > 0 && !plugin.getPackageNames().isEmpty();
    }

    /** The text of one entry of a package, or null when the package or entry cannot be read. */
    public static String readEntryFromApk(String apkPath, String entryName) {
        try (ZipFile zip = new ZipFile(apkPath)) {
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Sets a field, declared by the object's class or one of its super classes, by reflection. */
    public static void setFieldValue(Object target, String fieldName, Object value) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String mkdirs(String dir) {
        new File(dir).mkdirs();
        return dir;
    }
}
