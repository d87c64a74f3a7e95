package com.torbedor.iReader.plugin;

import android.os.Build;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.EncryptUtil;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.FileOutputStream;

/** Where a plugin's native libraries stand in its package, for the CPU this device runs. */
public class PluginUtil {
    public static final int CPU_ARMEABI = 1;
    public static final int CPU_ARMEABI_V7A = 2;
    public static final int CPU_ARM64_V8A = 3;
    public static final int CPU_X86 = 4;
    public static final int CPU_X86_64 = 5;

    /** The device's preferred ABI as one of the CPU_* codes. */
    public static int getCpuArchitecture() {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        switch (abi) {
            case "arm64-v8a":
                return CPU_ARM64_V8A;
            case "armeabi-v7a":
                return CPU_ARMEABI_V7A;
            case "x86":
                return CPU_X86;
            case "x86_64":
                return CPU_X86_64;
            default:
                return CPU_ARMEABI;
        }
    }

    /** The folder of the package's native libraries for the CPU code, e.g. "lib/arm64-v8a/". */
    public static String getLibFile(int cpuArchitecture) {
        switch (cpuArchitecture) {
            case CPU_ARM64_V8A:
                return "lib/arm64-v8a/";
            case CPU_ARMEABI_V7A:
                return "lib/armeabi-v7a/";
            case CPU_X86:
                return "lib/x86/";
            case CPU_X86_64:
                return "lib/x86_64/";
            default:
                return "lib/armeabi/";
        }
    }

    private static final String PATH_INFO_FILE = "pathinfo";

    /** Web plugins (pages: "pluginweb_..." and "pluginwebdiff_...") come as .apk. */
    public static boolean isWebPlugin(String name) {
        return name != null && name.startsWith("pluginweb");
    }

    public static boolean isHotFix(String name) {
        return name != null && name.startsWith("hotfix");
    }

    /** The folder of the plugin's packages, its pathinfo and meta file. */
    public static String getPlugDir(String name) {
        return PATH.getWorkDir() + "plugins/" + name + "/";
    }

    /** Where the plugin's download lands. */
    public static String getZipPath(String name) {
        return FileDownloadConfig.getDownloadFullPath(name);
    }

    /** Where the download of a diff against the installed copy lands. */
    public static String getDiffZipPath(String name) {
        return getZipPath(name) + ".diff";
    }

    /** The pathInfo saved for the plugin's copy in use, null before one is saved. */
    public static String getPathInfo(String name) {
        File file = new File(getPlugDir(name) + PATH_INFO_FILE);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").trim();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean writePathInfo(String name, String pathInfo) {
        createDir(getPlugDir(name));
        try (FileOutputStream out = new FileOutputStream(getPlugDir(name) + PATH_INFO_FILE)) {
            out.write(pathInfo.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The name a packaged native library (e.g. "lib/arm64-v8a/libdict.so") has once unpacked into the copy's folder. */
    public static String getFinalSoName(String fileName, String pathInfo) {
        return new File(fileName).getName();
    }

    public static String getDexCacheParentDirectPath(String pluginId) {
        String dir = PATH.getInsidePluginPath() + "dex/" + pluginId;
        createDir(dir);
        return dir;
    }

    public static String getDexCacheFilePath(String pluginId, String pathInfo) {
        return getDexCacheParentDirectPath(pluginId) + "/" + pathInfo + ".dex";
    }

    public static boolean createDir(String path) {
        return FILE.createDir(path);
    }

    public static boolean deleteDirectory(File dir) {
        return FILE.deleteDirectory(dir);
    }

    public static boolean deleteFile(File file) {
        return FILE.deleteFileSafe(file);
    }

    /** Unpacks the plugin's download into the folder dir under the plugin's folder. */
    public static boolean unZipPlugin(String name, String dir) {
        String dest = getPlugDir(name) + dir + "/";
        createDir(dest);
        return EncryptUtil.unzip(getZipPath(name), dest, false);
    }

    /** Where older versions of the app kept the plugin's download, before FileDownloadConfig's folder. */
    public static String getOldVersionZipPath(String name) {
        return PATH.getWorkDir() + "plugin/" + name + ".zip";
    }

    /**
     * The newest version of the plugin: the one the server's plugin row offers, else the installed
     * one (0 when neither is known).
     */
    public static double getPluginNewestVersion(String name) {
        com.torbedor.iReader.Slide.SlideRow row = com.torbedor.iReader.Slide.SlideDataManager.getInstance().getPluginRow();
        if (row != null) {
            for (com.torbedor.iReader.Slide.SlideRowChildren child : row.mArrayList) {
                if (child.mName.equals(name)) {
                    try {
                        return Double.parseDouble(child.mVersion);
                    } catch (NumberFormatException e) {
                        break;
                    }
                }
            }
        }
        return PluginManager.getPluginVersion(name);
    }

    /** The app (apk) kept of the plugin's installed version, which a diff download patches. */
    public static String getAPKPath(String name) {
        return getPlugDir(name) + name + ".apk";
    }
}
