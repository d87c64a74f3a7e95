/*
 * Installs a downloaded APK as a hotfix in app-private storage after checking it against the
 * running package, and removes hotfix data when launches repeat too quickly. installHotfix reads
 * version metadata from the candidate archive and from the installed package, requires equal
 * hotfix versions, a version code no lower than the installed one and equal first signatures. It
 * then copies the archive into a new directory named by the current millis under files/hotfix/,
 * extracts native libraries, writes installed.meta, and writes the directory name to the root
 * pathinfo file last. Metadata and signature reads fall back to reflection on PackageParser when
 * PackageManager returns nothing. checkCrashLoop runs separately and acts only when the running
 * code path lies inside the hotfix root.
 */
package com.torbedor.iReader.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * installHotfix is static synchronized, so concurrent install calls are serialized on the class
 * object; the other methods take no lock.
 */
public class HotfixInstaller {
    private static final String HOTFIX_JAR_NAME         = "hotfix.jar";
    /**
     * Lives directly in the hotfix root and holds the timestamp directory name of the most recent
     * successful install.
     */
    private static final String PATH_INFO_FILE          = "pathinfo";
    /**
     * Both keys are read from manifest meta-data, of the installed package and of the candidate
     * archive.
     */
    private static final String HOTFIX_VERSION_KEY      = "HOTFIX_VERSION";
    private static final String APP_CHANNEL_KEY         = "APP_CHANNEL";
    /**
     * File name, not a directory, placed under the external cache by getCrashTimeFilePath; it
     * stores a launch time in millis as decimal text.
     */
    private static final String CRASH_TIME_DIR_NAME     = "hotfix_crash_time1";

    /**
     * Plain holder; fields not set by a reader stay 0, so an archive whose metadata could not be
     * read ends with hotfixVersion 0 and fails installHotfix's check against values below 1.
     */
    static class HotfixVersionInfo {
        private int    hotfixVersion;
        private int    versionCode;
        private String versionName;
        private int    appChannel;


        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public int getAppChannel() {
            return appChannel;
        }

        /**
         * Keys are version, versionCode, versionName and appChannel; a null result makes
         * writeVersionInfo's getBytes throw, which its catch turns into false.
         */
        public String toJsonString() {
            JSONObject json = new JSONObject();
            try {
                json.put("version", hotfixVersion);
                json.put("versionCode", versionCode);
                json.put("versionName", versionName);
                json.put("appChannel", appChannel);
                return json.toString();
            } catch (JSONException e) {
                LOG.e(e);
                return null;
            }
        }

        public int getHotfixVersion() {
            return hotfixVersion;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setAppChannel(int appChannel) {
            this.appChannel = appChannel;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setHotfixVersion(int hotfixVersion) {
            this.hotfixVersion = hotfixVersion;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }
    }

    /**
     * getHotfixDir already ends with a separator, so this yields <root><date>/installed.meta.
     */
    private static String getInstalledMetaPath(Context context,String datePath){
        return getHotfixDir(context,datePath)+"installed.meta";
    }
    /**
     * Unzips entries of the copied hotfix.jar whose names start with the prefix from
     * PluginUtil.getLibFile into the timestamp directory; installHotfix passes the CPU
     * architecture value as currentApi.
     */
    private static boolean extractNativeLibs(Context context,String datePath, int currentApi) {

        // Same path as getHotfixDir(context, datePath), created so the unzip has a target.
        String saveDir = getHotfixRootDir(context) + datePath + File.separator;
        FILE.createDir(saveDir);

        String prefix = PluginUtil.getLibFile(currentApi);
        String hotfixPath= getHotfixJarPath(context,datePath);
        return ZipUtil.unzipEntries(hotfixPath, saveDir, prefix, null);
    }
    /**
     * PackageManager is asked first; only when it gives no signatures does the code reflect on
     * PackageParser, trying the four-argument parsePackage before the two-argument one. Any
     * failure in that fallback propagates to the caller.
     */
    private static Signature[] readSignaturesFromApk(String apkPath, Context context) throws Exception {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (pi != null && pi.signatures != null) {
            return pi.signatures;
        }

        Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
        Method parsePackageMethod = null;
        Object packageParser = null;
        Object pk = null;

        try {
            // 四参数版本的parsePackage
            parsePackageMethod = packageParserClass.getMethod("parsePackage",
                    File.class, String.class, DisplayMetrics.class, int.class);

            packageParser = packageParserClass.getConstructor(String.class).newInstance("");

            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();

            pk = parsePackageMethod.invoke(packageParser, new File(apkPath), null, metrics, PackageManager.GET_SIGNATURES);
        } catch (Throwable ex) {
            // 两参数版本的parsePackage
            parsePackageMethod = packageParserClass.getMethod("parsePackage",
                    File.class, int.class);

            // Class.newInstance uses the no-argument constructor, matching the two-argument
            // parsePackage form.
            packageParser = packageParserClass.newInstance();

            pk = parsePackageMethod.invoke(packageParser, new File(apkPath), PackageManager.GET_SIGNATURES);
        }

        // Signatures are taken from mSignatures only after collectCertificates has run on the
        // parsed package object.
        Method collectCertificatesMethod = packageParserClass.getMethod("collectCertificates",
                Class.forName("android.content.pm.PackageParser$Package"), int.class);

        collectCertificatesMethod.invoke(packageParser, pk, PackageManager.GET_SIGNATURES);

        // getField finds public fields only; if it is absent the exception reaches installHotfix,
        // which returns false.
        Field mSignaturesField = pk.getClass().getField("mSignatures");
        return (Signature[]) mSignaturesField.get(pk);
    }

    /**
     * getExternalCacheDir can return null when external storage is unavailable; the resulting
     * exception is swallowed and a fixed path built from the package name is used instead.
     */
    @SuppressLint("SdCardPath")
    private static String getCrashTimeFilePath(Context context) {
        try {
            return context.getExternalCacheDir().getAbsolutePath() + File.separator
                    + CRASH_TIME_DIR_NAME;
        } catch (Throwable e) {
        }
        return "/sdcard/Android/data/" + context.getPackageName() + "/cache"
                + File.separator + CRASH_TIME_DIR_NAME;
    }
    /**
     * Returns null when package info or its meta-data bundle is missing, which makes installHotfix
     * refuse. Missing keys default to hotfix version 0 and channel 108044.
     */
    private static HotfixVersionInfo getInstalledVersionInfo(Context context) {
        PackageInfo installed = null;
        try {
            installed = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(installed!=null&&installed.applicationInfo!=null&&installed.applicationInfo.metaData!=null){
            HotfixVersionInfo versionInfo = new HotfixVersionInfo();
            versionInfo.setHotfixVersion(installed.applicationInfo.metaData.getInt(HOTFIX_VERSION_KEY,0));
            versionInfo.setAppChannel(installed.applicationInfo.metaData.getInt(APP_CHANNEL_KEY,108044));
            versionInfo.setVersionCode(installed.versionCode);
            versionInfo.setVersionName(installed.versionName);
            return versionInfo;
        }else{
            return null;
        }
    }

    /**
     * Returns null only when the file is absent; otherwise an object is returned even if parsing
     * fails, leaving zeros that installHotfix rejects.
     */
    private static HotfixVersionInfo getApkVersionInfo(Context context,String apkPath){
        if(!FILE.isExist(apkPath))
            return null;
        HotfixVersionInfo versionInfo = new HotfixVersionInfo();
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
        if(pi!=null){
            versionInfo.setVersionCode(pi.versionCode);
            versionInfo.setVersionName(pi.versionName);
            if(pi.applicationInfo!=null&&pi.applicationInfo.metaData!=null){
                versionInfo.setHotfixVersion(pi.applicationInfo.metaData.getInt(HOTFIX_VERSION_KEY,0));
                versionInfo.setAppChannel(pi.applicationInfo.metaData.getInt(APP_CHANNEL_KEY,108044));
            }else{
                //通过PackageParser反射读取meta-data
                try {
                    // The reflective path sets only the hotfix version, read from mAppMetaData;
                    // versionCode and versionName come from the earlier archive info and
                    // appChannel stays 0. Every Throwable here is swallowed.
                    Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
                    Method parsePackageMethod = null;
                    Object packageParser = null;
                    Object pk = null;

                    // Tries the two-argument parsePackage first, the reverse of the order in
                    // readSignaturesFromApk.
                    try {
                        // 两参数版本的parsePackage
                        parsePackageMethod = packageParserClass.getMethod("parsePackage",
                                File.class, int.class);

                        packageParser = packageParserClass.newInstance();

                        pk = parsePackageMethod.invoke(packageParser, new File(apkPath), PackageManager.GET_META_DATA);
                    } catch (Throwable ex) {
                        // 四参数版本的parsePackage
                        parsePackageMethod = packageParserClass.getMethod("parsePackage",
                                File.class, String.class, DisplayMetrics.class, int.class);

                        packageParser = packageParserClass.getConstructor(String.class).newInstance("");

                        DisplayMetrics metrics = new DisplayMetrics();
                        metrics.setToDefaults();

                        pk = parsePackageMethod.invoke(packageParser, new File(apkPath), null, metrics, PackageManager.GET_META_DATA);
                    }

                    if(pk != null) {
                        Bundle data = (Bundle)Util.getField(pk,"mAppMetaData");
                        if(data!=null){
                            int hotfixVersion = data.getInt(HOTFIX_VERSION_KEY,0);
                            versionInfo.setHotfixVersion(hotfixVersion);
                        }
                    }

                } catch (Throwable e) {
                }
            }
        }
        return versionInfo;
    }
    /**
     * With date "123" this is <filesDir>/hotfix/123/hotfix.jar.
     */
    private static String getHotfixJarPath(Context context,String date){
        return getHotfixDir(context,date)+HOTFIX_JAR_NAME;
    }
    private static String getHotfixRootDir(Context context){
        return context.getFilesDir()+"/hotfix/";
    }
    private static String getHotfixDir(Context context,String date){
        return getHotfixRootDir(context)+date+File.separator;
    }
    /**
     * The fallback reads the archive at this context's own code path, not a path looked up from
     * targetPackage.
     */
    private static Signature[] getPackageSignatures(String targetPackage, Context context)
            throws Exception {

        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(targetPackage, PackageManager.GET_SIGNATURES);
        if (pi != null && pi.signatures != null) {
            return pi.signatures;
        }

        String sourceDir = context.getPackageCodePath();
        return readSignaturesFromApk(sourceDir, context);
    }
    /**
     * Backup area under the external cache, e.g. <cache>/hotfix/123/; installHotfix deletes it for
     * the failed timestamp.
     */
    private static String getVersionDir(Context context,String date){
        return getHotfixBaseDir(context)+date+"/";

    }

    /**
     * Uses the same null-cache fallback as getCrashTimeFilePath.
     */
    @SuppressLint("SdCardPath")
    private static String getHotfixBaseDir(Context context) {
        try {
            return context.getExternalCacheDir().getAbsolutePath() + File.separator + "hotfix/";
        } catch (Throwable e) {
        }
        return "/sdcard/Android/data/" + context.getPackageName() + "/cache" + File.separator
                + "hotfix/";
    }


    /**
     * Compares this launch with the stored time. Example: stored 1000, now 61000 gives 60000,
     * inside the window, so both directories are deleted and the stored value is not updated. If
     * the clock went back, the interval is not positive and the new time is stored. Non-numeric
     * file content makes Long.valueOf throw NumberFormatException, which is not caught here.
     */
    @SuppressLint("SdCardPath")
    public static void checkCrashLoop(Context context) {
        // 仅当应用代码路径位于补丁目录时检查
        if (!context.getPackageCodePath().startsWith(getHotfixRootDir(context))) {
            return;
        }

        long nowTime = System.currentTimeMillis();
        String crashTimeFilePath = getCrashTimeFilePath(context);
        String lastCrashTime = Util.readString(crashTimeFilePath);
        if (!TextUtils.isEmpty(lastCrashTime)) {
            long timeInterval = nowTime - Long.valueOf(lastCrashTime);
            // 2分钟内再次进入，判定为补丁导致的崩溃循环
            if (timeInterval > 0 && timeInterval < 120000) {
                // 删除补丁
                FILE.deleteDirectory(new File(getHotfixRootDir(context)));
                // 删除备份
                FILE.deleteDirectory(new File(getHotfixBaseDir(context)));
            } else {
                // 记录当前时间
                Util.writeString(crashTimeFilePath, String.valueOf(nowTime));
            }
        } else {
            // 记录当前时间
            Util.writeString(crashTimeFilePath, String.valueOf(nowTime));
        }
    }

    /**
     * Example: installed hotfix 2, code 100. A candidate with hotfix 2 and code 100 or more passes
     * the version checks; code 99 or hotfix 3 returns false. Signature checks follow.
     */
    public static synchronized boolean installHotfix(Context context,String hotfixPath){
        if(!FILE.isExist(hotfixPath))
            return false;
        HotfixVersionInfo newInstallInfo = getApkVersionInfo(context,hotfixPath);
        HotfixVersionInfo currentInstalledInfo = getInstalledVersionInfo(context);
        if(newInstallInfo==null||currentInstalledInfo==null)
            return false;
        if(newInstallInfo.getHotfixVersion()<1||newInstallInfo.getVersionCode()<1)
            return false;
        if(newInstallInfo.getHotfixVersion()!=currentInstalledInfo.getHotfixVersion())
            return false;
        if(currentInstalledInfo.getVersionCode()>newInstallInfo.getVersionCode())
            return false;
        //检查签名是否一致
        try {
            Signature[] newApkSignatures = readSignaturesFromApk(hotfixPath, context);
            Signature[] currentInstalledSignatures = getPackageSignatures(context.getPackageName(),context);

            if(newApkSignatures==null||newApkSignatures.length==0
                    ||currentInstalledSignatures==null||currentInstalledSignatures.length==0)
                return false;
            // Only the first signature of each side is compared; Signature.equals compares the
            // encoded bytes.
            if(!newApkSignatures[0].equals(currentInstalledSignatures[0]))
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // A new directory per install keeps earlier installs untouched; pathinfo is switched to it
        // only at the end.
        String datePath = String.valueOf(System.currentTimeMillis());
        //保存ApK的jar包
        if(FILE.copy(hotfixPath,getHotfixJarPath(context, datePath))!=-1) {
            //抽出lib
            int cupArchitecture = PluginUtil.getCpuArchitecture();
            // Each failure branch deletes both the private timestamp directory and its
            // external-cache counterpart before returning false.
            if(!extractNativeLibs(context,datePath,cupArchitecture)){
                FILE.deleteDirectory(new File(getHotfixRootDir(context) + datePath + File.separator));
                FILE.deleteDirectory(new File(getVersionDir(context, datePath)));
                return false;
            }
            //写入版本信息
            if(!writeVersionInfo(context,datePath,newInstallInfo)){
                FILE.deleteDirectory(new File(getHotfixRootDir(context) + datePath + File.separator));
                FILE.deleteDirectory(new File(getVersionDir(context, datePath)));
                return false;
            }

            //创建DexClassLoader
            DexClassLoader dexClassLoader = new DexClassLoader(getHotfixJarPath(context, datePath), getHotfixDir(context,datePath), "", IreaderApplication.getInstance().getClassLoader().getParent());
            //写入路径信息
            if(!writePathInfo(context,datePath)){
                FILE.deleteDirectory(new File(getHotfixRootDir(context) + datePath + File.separator));
                FILE.deleteDirectory(new File(getVersionDir(context, datePath)));
                return false;
            }

        }else{
            FILE.deleteDirectory(new File(getHotfixRootDir(context) + datePath + File.separator));
            FILE.deleteDirectory(new File(getVersionDir(context, datePath)));
            return false;
        }
        //删除原补丁文件
        FILE.delete(hotfixPath);
        // The source archive is deleted only after every step succeeds; on any false return it
        // stays where it was.
        return true;
    }



    /**
     * FileOutputStream truncates any existing installed.meta, so the file holds only this JSON,
     * encoded with the platform default charset. Any exception yields false and the caller removes
     * the directory.
     */
    private static boolean writeVersionInfo(Context context,String versionDir,HotfixVersionInfo versionInfo){
        String installedMetaPath = getInstalledMetaPath(context, versionDir);
        File installedMeta = new File(installedMetaPath);
        FileOutputStream fos = null;
        try{
            if(!installedMeta.exists())
                installedMeta.createNewFile();
            fos = new FileOutputStream(installedMeta);

            String versionInfoJson = versionInfo.toJsonString();
            fos.write(versionInfoJson.getBytes());
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }finally {
            if(fos!=null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return true;
    }
    /**
     * Replaces the previous pathinfo content with the bare timestamp name, with no newline. A
     * failure while writing or closing returns false.
     */
    private static boolean writePathInfo(Context context,String datePath){
        String path = getHotfixRootDir(context)+PATH_INFO_FILE;
        File file = new File(path);
        FileOutputStream fos = null;
        try{
            if(!file.exists())
                file.createNewFile();
            fos = new FileOutputStream(file);
            fos.write(datePath.getBytes());
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }finally {
            if(fos!=null)
                try {
                    fos.close();
                } catch (IOException e) {
                    return false;
                }
        }
        return true;

    }

}
