/*
 * Installs, loads and prunes one plugin package, keeping each copy under a per-plugin directory
 * named by a millisecond timestamp called pathInfo. A package comes either from a downloaded zip
 * moved into place (install) or from the copy bundled in the app assets (installFromAssets,
 * installAssetAdPlugin). Each route extracts native libraries, reads the manifest, persists the
 * new pathInfo and registers the plugin with PluginManager, and its failure returns reset pathInfo
 * to the persisted value. loadAsync and loadPluginClass run on worker threads, reinstall from
 * assets when the installed copy does not match the default version, check support and report
 * through a callback. The updating and installing flags make cleanOldVersions skip while an
 * install is writing files.
 */
package com.torbedor.iReader.plugin;

import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.tools.EncryptUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AssetPlugin extends PluginBase {
    /**
     * Manifest cached after a successful install. It is volatile so that the unsynchronized
     * getPluginManifest and the install broadcast runnable read the latest value.
     */
    protected volatile Plug_Manifest pluginManifest;
    /**
     * Set for the whole of install. While it is true, cleanOldVersions returns early so it does
     * not delete files of a copy that is still being written.
     */
    private boolean updating = false;//正在更新插件
    /**
     * Set while an asset install runs. It blocks cleanOldVersions in the same way as updating.
     */
    private boolean installing = false;//正在安装插件
    /**
     * Lets loadAsync ignore repeat calls while its worker thread is still running.
     */
    private boolean loading = false;//正在加载插件

    public AssetPlugin(String pluginId) {
        super(pluginId);
    }

    /**
     * Returns 0 when the text is null, not a number or out of long range, for example "abc" gives
     * 0. Callers read a non-positive result as "no timestamp to compare".
     */
    private static long parseLongSafe(String value) {
        long longValue = 0;
        try {
            longValue = Long.parseLong(value);
        } catch (Throwable e) {
            LOG.E("log", e.getMessage());
        }
        return longValue;
    }

    /**
     * Persists pathInfo only when both the plugin id and the value are non-empty. A false result
     * makes the install paths roll pathInfo back.
     */
    private synchronized boolean savePathInfo(String info) {
        return !StringUtil.isEmpty(pluginId) && !StringUtil.isEmpty(info) && PluginUtil.writePathInfo(pluginId, info);
    }

    /**
     * Prefers a downloaded zip and falls back to the bundled package. A fresh timestamp becomes
     * pathInfo before anything is written, so the new copy lands beside the active one. Each
     * failure return reloads pathInfo from the persisted value, so the object keeps pointing at
     * the last good copy.
     */
    @Override
    public synchronized boolean install() {
        updating = true;
        PluginUtil.createDir(PluginUtil.getPlugDir(pluginId));
        pathInfo = String.valueOf(System.currentTimeMillis());
        PluginBase.getPluginFile(pluginId, pathInfo);
        // With no downloaded zip, pending full and diff downloads are cancelled first. Web plugins
        // are not installed from assets by this method and report false.
        if (!FILE.isExist(PluginUtil.getZipPath(pluginId))) {//没有下载的插件包时从assets安装
            FileDownloadManager.getInstance().cancel(PluginUtil.getZipPath(pluginId), true);
            FileDownloadManager.getInstance().cancel(PluginUtil.getDiffZipPath(pluginId), true);
            if (PluginUtil.isWebPlugin(pluginId)) {
                updating = false;
                pathInfo = PluginUtil.getPathInfo(pluginId);
                return false;
            } else {
                boolean installed = installFromAssets();
                updating = false;
                return installed;
            }
        } else {//使用下载的插件包安装
            // Moves the zip into the package path for the new pathInfo. A failed move leaves the
            // object on the previous copy.
            boolean result = renameZipToPlugin();
            FileDownloadManager.getInstance().cancel(PluginUtil.getZipPath(pluginId), true, false);
            FileDownloadManager.getInstance().cancel(PluginUtil.getDiffZipPath(pluginId), true, false);
            if (!result) {//rename zip to plugin file failed
                updating = false;
                pathInfo = PluginUtil.getPathInfo(pluginId);
                return false;
            }
        }
        // Reads the manifest from the package just placed. Without a manifest the package cannot
        // be used, so its file is deleted.
        Plug_Manifest meta = super.getPluginMeta();
        if (meta == null) {//error
            FILE.deleteFileSafe(new File(getPluginPath(pluginId)));
            pathInfo = PluginUtil.getPathInfo(pluginId);
            updating = false;
            return false;
        }
        // For a web plugin whose manifest lists the package name checked below, the plugin file is
        // deleted and a custom crash report is raised with the id and package names. Execution
        // then continues to library extraction.
        if (meta.name.startsWith("pluginweb")) {// web插件的包名属于其他项目时删除插件并上报
            if (!meta.getPackageNames().isEmpty() && meta.getPackageNames().contains("com.vellelor.iReader.djLight")) {
                FILE.deleteFileSafe(new File(getPluginPath(pluginId)));
                updating = false;
                CrashHandler.getInstance().throwCustomCrash(new Throwable("Plugin configuration error, the plugin does not belong to this project!!!"
                        + "___" + pluginId + "___com.dj.speed" + "___pg:" + meta.getPackageNames() + "___isLight:" + "false"));
            } else if (meta.getPackageNames().isEmpty()) {
            }
        }
        // The plugin is registered and its manifest cached only after native libraries for the
        // device CPU are extracted and pathInfo is persisted.
        if (extractLibs(pathInfo, PluginUtil.getCpuArchitecture())) {
            if (!savePathInfo(pathInfo)) {
                updating = false;
                pathInfo = PluginUtil.getPathInfo(pluginId);
                return false;
            }
            PluginManager.addInstalledPlugin(pluginId, meta);
            updating = false;
            setPluginManifest(meta);
            return true;
        } else {
            updating = false;
            pathInfo = PluginUtil.getPathInfo(pluginId);
            return false;
        }
    }

    /**
     * 异步加载插件
     */
    public void loadAsync(final PluginLoadCallback callback) {
        // Returns at once while an earlier call's worker is running. The worker clears loading on
        // each of its return paths.
        if (loading) {
            return;
        } else {
            loading = true;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // When the platform already reports the plugin ready, the install and support
                // checks are skipped and success is reported directly.
                boolean isInstall = PlatForm.isReadyLoad(pluginId);
                if (!isInstall) {
                    // With a bundled default version, a mismatched install is redone from assets.
                    // Without a default version, the plugin must pass the installed check with
                    // version 0, or onPluginFailed is reported.
                    Double pluginVersion = (Double) PluginManager.getDefaultPlugin().get(pluginId);
                    if (pluginVersion != null) {
                        boolean done = isInstall(pluginVersion, false);
                        if (!done) {
                            done = installFromAssets();
                        }
                    } else {
                        boolean done = isInstall(0, false);
                        if (!done) {
                            if (callback != null) {
                                callback.onPluginFailed();
                            }
                            loading = false;
                            return;
                        }
                    }
                    boolean support = isSupported();
                    if (!support) {
                        if (callback != null) {
                            callback.onPluginNotSupport();
                        }
                        loading = false;
                        return;
                    }
                }
                if (callback != null) {
                    // onSuccess gets null because no class is loaded here. These callbacks run on
                    // the worker thread, unlike those of loadPluginClass.
                    callback.onSuccess(null);
                }
                loading = false;
            }
        }).start();
    }

    /**
     * Passing null clears the cache, so getPluginMeta goes back to reading the manifest from disk.
     * uninstall does this.
     */
    public synchronized void setPluginManifest(Plug_Manifest meta) {
        this.pluginManifest = meta;
    }

    /**
     * Serves the cached manifest when there is one. Otherwise it reads the manifest through the
     * base class, and that disk result is not cached here.
     */
    @Override
    public synchronized Plug_Manifest getPluginMeta() {
        if (pluginManifest != null) {
            return pluginManifest;
        }
        return super.getPluginMeta();
    }

    /**
     * A plugin that PluginManager has not registered counts as not installed even when its files
     * exist. Only a registered one goes on to the base version and dex check.
     */
    @Override
    public boolean isInstall(double pluginVersion, boolean checkDex) {
        Object installed = PluginManager.getInstalledPlugin().get(pluginId);
        if (installed == null) {
            return false;
        }
        return super.isInstall(pluginVersion, checkDex);
    }

    /**
     * The manifest is the entry assets/plugin.meta inside the package file for the given pathInfo.
     */
    @Override
    protected String getMetaFilePath(String pluginInfo) {
        return EncryptUtil.getZipEntryPath(getPluginPath(pluginInfo), "assets/" + "plugin.meta");
    }

    /**
     * Makes the same install and support decisions as loadAsync, but posts every callback to the
     * application handler. On success it loads the manifest's main class through the platform
     * context's class loader and records the plugin as loaded with its version.
     */
    @Override
    public void loadPluginClass(final PlatForm platform, final PluginLoadCallback callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // onPluginIsLoading is posted before any install work, so it reaches the callback
                // ahead of the slower steps.
                if (callback != null) {
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        public void run() {
                            callback.onPluginIsLoading();
                        }
                    });
                }
                Double pluginVersion = (Double) PluginManager.getDefaultPlugin().get(pluginId);
                if (pluginVersion != null) {
                    if (!isInstall(pluginVersion, false)) {
                        installFromAssets();//最新版本的插件从assets获取并安装
                    }
                } else if (!isInstall(0, false)) {
                    // Each failure path posts onPluginLoadFinish before the specific failure
                    // callback.
                    if (callback != null) {
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            public void run() {
                                callback.onPluginLoadFinish();
                                callback.onPlugingNotInstalled();
                            }
                        });
                    }
                    return;
                }
                boolean support = isSupported();
                if (!support) {
                    if (callback != null) {
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            public void run() {
                                callback.onPluginLoadFinish();
                                callback.onPluginNotSupport();
                            }
                        });
                    }
                    return;
                }
                try {
                    Plug_Manifest manifest = getPluginMeta();
                    // clazz is never reassigned, which lets the posted Runnable capture it.
                    Class<?> clazz = platform.getAPPContext().getClassLoader().loadClass(manifest.mainClass);
                    com.torbedor.iReader.plugin.dync.DyncPluginManager.getInstance().addLoadedPlugin(pluginId, manifest.getVersion());
                    if (callback != null) {
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            public void run() {
                                callback.onSuccess(clazz);
                            }
                        });
                    }
                } catch (ClassNotFoundException e) {
                    // A main class that the class loader cannot find is reported as
                    // onPluginFailed.
                    e.printStackTrace();
                    if (callback != null) {
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            public void run() {
                                callback.onPluginLoadFinish();
                                callback.onPluginFailed();
                            }
                        });
                    }
                    return;
                }
            }
        }).start();
    }

    /**
     * Returns the result of FILE.rename. A false result makes install restore pathInfo and return
     * false.
     */
    protected boolean renameZipToPlugin() {
        return FILE.rename(PluginUtil.getZipPath(pluginId), getPluginPath(pluginId));
    }

    /**
     * Unregisters the plugin, deletes its whole directory and clears the manifest cache. The
     * platform context is cleared in finally, so it is dropped even when the deletion throws and
     * false is returned.
     */
    @Override
    public boolean uninstall() {
        try {
            PluginManager.unInstalledPlugin(pluginId);
            PluginUtil.deleteDirectory(new File(PluginUtil.getPlugDir(pluginId)));
            setPluginManifest(null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            PlatForm.clearPluginContext(pluginId);
        }
        return true;
    }

    /**
     * Deletes .jar and .apk copies that are older than both the persisted pathInfo and any loaded
     * diff pathInfo, along with their unpacked directory and dex cache files. It does nothing
     * while there is no pathInfo or an install is in progress.
     */
    public synchronized void cleanOldVersions() {
        if (getPathInfo() == null || installing || updating) {
            return;
        }
        File plugDir = new File(PluginUtil.getPlugDir(pluginId));
        String currentPathInfo = readPathInfo();
        // The value is parsed before the emptiness check, but an empty value returns right after
        // anyway.
        long currentPlugPathInfo = parseLongSafe(currentPathInfo);
        if (TextUtils.isEmpty(currentPathInfo)) {
            return;
        }
        if (plugDir.exists() && plugDir.isDirectory()) {
            File[] listFiles = plugDir.listFiles();
            if (listFiles == null) return;
            for (File file : listFiles) {
                String name = file.getName();
                if (name.endsWith(".jar") || name.endsWith(".apk")) {
                    // Strips the extension to get that copy's pathInfo, for example "1000.apk"
                    // gives "1000".
                    String tempPathInfo = name.substring(0, name.lastIndexOf("."));
                    // The diff value may be null. equals(null) is false and parseLongSafe(null) is
                    // 0, which switches off the diff comparison.
                    String diffPathInfo = PluginManager.getLoadedDiffPluginPathinfo(pluginId);
                    if (tempPathInfo.equalsIgnoreCase(currentPathInfo) || tempPathInfo.equals(diffPathInfo)) {
                        continue;
                    }
                    // Example with current "2000" and diff "1500". The file 1800.apk is kept
                    // because 1800 ≥ 1500. The file 2500.apk is kept because 2500 ≥ 1500. The file
                    // 1000.apk is below both and is deleted.
                    long plugPathInfo = parseLongSafe(tempPathInfo);
                    long diffPlugPathInfo = parseLongSafe(diffPathInfo);
                    //只删除比当前版本和差分版本都旧的插件
                    if (diffPlugPathInfo > 0 && plugPathInfo >= diffPlugPathInfo) {
                        continue;
                    }
                    if (currentPlugPathInfo > 0 && plugPathInfo >= currentPlugPathInfo) {
                        continue;
                    }
                    file.delete();
                    // The unpacked directory beside the file has the same pathInfo name.
                    FILE.deleteDirectory(new File(file.getParent() + "/" + tempPathInfo));
                    // Dex cache files for this pathInfo are removed if present, under two cache
                    // paths.
                    File dexCacheFile = new File(PluginUtil.getDexCacheFilePath(pluginId, tempPathInfo));
                    if (dexCacheFile.exists()) {
                        dexCacheFile.delete();
                    }
                    dexCacheFile = new File(PluginUtil.getDexCacheFilePath("", tempPathInfo));
                    if (dexCacheFile.exists()) {
                        dexCacheFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Reads the field without locking. It may be null before an install or after uninstall.
     */
    public Plug_Manifest getPluginManifest() {
        return this.pluginManifest;
    }

    /**
     * Plugin的pathInfo 是插件缓存的插件版本文件夹的版本号信息，如当前插件版本是pathInfo/pluginname
     */
    public synchronized String readPathInfo() {
        // Reads the persisted value rather than the in-memory pathInfo, which the install paths
        // change before they know they have succeeded.
        return PluginUtil.getPathInfo(pluginId);
    }

    /**
     * 从assets里读取插件并安装到插件目录
     */
    public boolean installFromAssets() {
        // Only plugins with a bundled default version can be installed from assets. Any other
        // plugin returns false at once.
        if (PluginManager.getDefaultPlugin().get(pluginId) == null) {
            return false;
        }
        Plug_Manifest meta;
        // Copying, extraction, the manifest read and persisting run under the same object lock
        // that install holds, so these steps cannot interleave with it. Registration and the
        // broadcast happen after the lock is released.
        synchronized (this) {
            installing = true;
            String pluginPath = PATH.getWorkDir() + pluginId + ".apk";
            // An install already at the default version counts as success. Nothing is copied and
            // no broadcast is sent.
            boolean assetsInstall = isInstall((Double) PluginManager.getDefaultPlugin().get(pluginId), false);
            if (assetsInstall) {//插件已安装，不需要重复安装
                // This early return resets both installing and updating.
                installing = false;
                updating = false;
                return true;
            }
            PluginUtil.createDir(PluginUtil.getPlugDir(pluginId));
            // A new timestamp directory keeps the bundled copy apart from any copy that is already
            // active.
            pathInfo = String.valueOf(System.currentTimeMillis());
            String plugFile = PluginBase.getPluginFile(pluginId, pathInfo);
            InputStream is = null;
            FileOutputStream os = null;
            StringBuilder sb = new StringBuilder();
            try {
                sb.append(" getAssets ");
                AssetManager am = IreaderApplication.getInstance().getAssets();
                sb.append(" am.open ");
                is = am.open(pluginId + ".apk");
                sb.append(" createDirWithFile ");
                FILE.createDirWithFile(plugFile);
                sb.append(" new FileOutputStream ");
                // The stream overwrites any existing file at that path. The 2048-byte loop stops
                // when read returns 0 or -1.
                os = new FileOutputStream(plugFile, false);
                sb.append(" in.read ");
                byte[] buffer = new byte[2048];
                int length = 0;
                sb.append(" read ");
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } catch (Exception e) {
                e.printStackTrace();
                installing = false;
                updating = false;
                pathInfo = PluginUtil.getPathInfo(pluginId);
                return false;
            } finally {
                Util.close(is);
                Util.close(os);
            }
            // The five plugin ids listed here skip native library extraction. Any other plugin
            // must extract libraries for the device CPU, or the install fails.
            if ("pluginwebdiff_djbookdetail".equals(pluginId) || "pluginwebdiff_movie".equals(pluginId) || "pluginweb_djsearch".equals(pluginId) ||
                    "pluginwebdiff_zxing".equals(pluginId) || "pluginwebdiff_djconfig".equals(pluginId) || extractLibs(pathInfo, PluginUtil.getCpuArchitecture())) {
                meta = super.getPluginMeta();
                // The freshly copied package is deleted when no manifest can be read from it.
                if (meta == null) {
                    FILE.deleteFileSafe(new File(plugFile));
                    pathInfo = PluginUtil.getPathInfo(pluginId);
                    installing = false;
                    return false;
                }
                if (!savePathInfo(pathInfo)) {
                    installing = false;
                    pathInfo = PluginUtil.getPathInfo(pluginId);
                    return false;
                }
                installing = false;
            } else {
                installing = false;
                updating = false;
                pathInfo = PluginUtil.getPathInfo(pluginId);
                return false;
            }
        }
        // The broadcast goes to the front of the handler queue. It reads pluginManifest when it
        // runs and carries the id, the version and a success flag.
        PluginManager.addInstalledPlugin(pluginId, meta);
        setPluginManifest(meta);
        //插件安装完毕，发送安装广播
        IreaderApplication.getInstance().getHandler().postAtFrontOfQueue(new Runnable() {
            public void run() {
                Intent intent = new Intent("action_plugin_install");
                intent.putExtra("pluginId", pluginId);
                intent.putExtra("pluginVersion",
                        pluginManifest.getVersion());
                intent.putExtra("actionSuccess", true);
                ActionManager.sendBroadcast(intent);
            }
        });
        return true;
    }

    /**
     * 从assets里读取插件并安装到插件目录，安装过程写入APM日志
     */
    public boolean installAssetAdPlugin(String logTag) {
        // Follows the same steps as installFromAssets, adding an APM log line at the start and at
        // each exit that names the reason.
        LOG.APM_I(LOG.APM_SCREEN_TAG, logTag + " begin installAssetAdPlugin ");
        if (PluginManager.getDefaultPlugin().get(pluginId) == null) {
            LOG.APM_E(LOG.APM_SCREEN_TAG, logTag + " install error  because getDefaultPlugin null ");
            return false;
        }
        Plug_Manifest meta;
        synchronized (this) {
            // The early return on an existing install resets installing, as in
            // installFromAssets.
            installing = true;
            String pluginPath = PATH.getWorkDir() + pluginId + ".apk";
            boolean assetsInstall = isInstall((Double) PluginManager.getDefaultPlugin().get(pluginId), false);
            if (assetsInstall) {//插件已安装，不需要重复安装
                installing = false;
                updating = false;
                LOG.APM_I(LOG.APM_SCREEN_TAG, logTag + " end installAssetAdPlugin because isInstall ");
                return true;
            }
            PluginUtil.createDir(PluginUtil.getPlugDir(pluginId));
            pathInfo = String.valueOf(System.currentTimeMillis());
            String plugFile = PluginBase.getPluginFile(pluginId, pathInfo);
            InputStream is = null;
            FileOutputStream os = null;
            StringBuilder sb = new StringBuilder();
            try {
                sb.append(" getAssets ");
                AssetManager am = IreaderApplication.getInstance().getAssets();
                sb.append(" am.open ");
                is = am.open(pluginId + ".apk");
                sb.append(" createDirWithFile ");
                FILE.createDirWithFile(plugFile);
                sb.append(" new FileOutputStream ");
                os = new FileOutputStream(plugFile, false);
                sb.append(" in.read ");
                byte[] buffer = new byte[2048];
                int length = 0;
                sb.append(" read ");
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } catch (Exception e) {
                e.printStackTrace();
                installing = false;
                updating = false;
                pathInfo = PluginUtil.getPathInfo(pluginId);
                // The step trail in sb shows how far the copy got before the exception was thrown.
                LOG.APM_E(LOG.APM_SCREEN_TAG,
                        logTag + " install error  because " + sb.toString() + " \n " + e.getMessage());
                return false;
            } finally {
                Util.close(is);
                Util.close(os);
            }
            if ("pluginwebdiff_djbookdetail".equals(pluginId) || "pluginwebdiff_movie".equals(pluginId) || "pluginweb_djsearch".equals(pluginId) ||
                    "pluginwebdiff_zxing".equals(pluginId) || "pluginwebdiff_djconfig".equals(pluginId) || extractLibs(pathInfo, PluginUtil.getCpuArchitecture())) {
                meta = super.getPluginMeta();
                if (meta == null) {
                    FILE.deleteFileSafe(new File(plugFile));
                    pathInfo = PluginUtil.getPathInfo(pluginId);
                    installing = false;
                    LOG.APM_E(LOG.APM_SCREEN_TAG, logTag + " install error  because getPluginMeta is null ");
                    return false;
                }
                if (!savePathInfo(pathInfo)) {
                    installing = false;
                    pathInfo = PluginUtil.getPathInfo(pluginId);
                    LOG.APM_E(LOG.APM_SCREEN_TAG, logTag + " install error  because writePathInfo fail ");
                    return false;
                }
                installing = false;
            } else {
                installing = false;
                updating = false;
                pathInfo = PluginUtil.getPathInfo(pluginId);
                // The extraction failure branch is logged under the name copySoFile.
                LOG.APM_E(LOG.APM_SCREEN_TAG, logTag + " install error  because copySoFile fail ");
                return false;
            }
        }
        PluginManager.addInstalledPlugin(pluginId, meta);
        setPluginManifest(meta);
        //插件安装完毕，发送安装广播
        IreaderApplication.getInstance().getHandler().postAtFrontOfQueue(new Runnable() {
            public void run() {
                Intent intent = new Intent("action_plugin_install");
                intent.putExtra("pluginId", pluginId);
                intent.putExtra("pluginVersion",
                        pluginManifest.getVersion());
                intent.putExtra("actionSuccess", true);
                ActionManager.sendBroadcast(intent);
            }
        });
        LOG.APM_I(LOG.APM_SCREEN_TAG, logTag + " install success  and sendBroadcast ACTION_PLUGIN_INSTALL ");
        return true;
    }
}
