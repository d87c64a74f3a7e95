/*
 * Loads hotfix plugins at startup. parseManifests reads the JSON plugin list from the manifest
 * path that PlugUtils gives. It keeps entries whose id starts with "hotfix", whose meta passes
 * PlugUtils.isManifestValid and whose package list names this app. loadPlugins then builds or
 * extends one PlugClassLoader for those entries and writes it into the "parent" field of the
 * application's class loader, so that ClassLoader's parent-first delegation looks up plugin
 * classes before the host's own. getApplication returns null until init has run.
 */
package com.torbedor.iReader.hotfix;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 管理类
 *
 */

public class HotfixManager {
    /**
     * Set only by init and null until then; getApplication hands it back as is.
     */
    public static Application application;

    public static Application getApplication() {
        return application;
    }
    /**
     * Stores the application first, then loads plugins on the calling thread before returning.
     */
    public static void init(Application application) {
        HotfixManager.application = application;
        loadPlugins(application);
    }

    /**
     * 加载插件
     */
    private synchronized static void loadPlugins(Application application) {
        // 从插件目录中获取插件配置表
        HashMap<String, Plug_Manifest> plugs = null;
        // parseManifests returns an empty map, not null, when the manifest file is missing, empty
        // or unreadable; the size check below catches that case.
        plugs = parseManifests(application);
        // 若无可用插件则直接返回
        if (plugs == null || plugs.size() == 0) {
            return;
        }


        PlugClassLoader plugLoader = null;
        // Starts from the host loader's current parent. On a first call that is the platform
        // parent, but once a call has installed a PlugClassLoader there, that loader is reused
        // rather than a second one being stacked.
        ClassLoader appLoader = application.getClassLoader().getParent();
        // With no PlugClassLoader in place, the first id makes a new loader and later ids are
        // added to it, so every plugin is loaded per call.
        for (String id : plugs.keySet()) {
            final String apkpath = PlugUtils.getApkPath(id);
            final String dexpath = PlugUtils.getDexPath(id);
            final String libpath = PlugUtils.getLibPath(id);
            // 若全局加载器已经创建则将插件dex添加入其中，若未创建则直接创建新加载器
            if (appLoader instanceof PlugClassLoader) {
                plugLoader = (PlugClassLoader) appLoader;
                plugLoader.addPlugin(apkpath, dexpath, libpath);
            } else {
                ArrayList<String> libpaths = new ArrayList<String>();
                libpaths.add(libpath);
                // The host's original parent is passed in as the new loader's parent.
                plugLoader = new PlugClassLoader(PlugUtils.getClassPath(id, libpath), PlugUtils.getHostPath(), dexpath, libpaths, appLoader);
                appLoader = plugLoader;
            }
        }
        // 将plugLoader的父加载器设置为宿主ClassLoader
        plugLoader.setParentLoader(application.getClassLoader());
        // Replace the Loader
        PlugUtils.setFieldValue(application.getClassLoader(), "parent", plugLoader);
    }

    /**
     * 从插件目录的Manifest文件中获取插件列表信息
     *
     * @return 从Manifest中取出的插件列表, key值为插件id
     */
    private static HashMap<String, Plug_Manifest> parseManifests(Context context) {
        HashMap<String, Plug_Manifest> plugs = new HashMap<String, Plug_Manifest>();
        String manPath = PlugUtils.getManifestPath();
        File manifest = new File(manPath);
        if (!manifest.exists()) {
            return plugs;
        }
        // Any IO or JSON error ends the loop and returns the entries collected so far; a duplicate
        // id keeps the last entry, since put replaces.
        try {
            InputStream in = new FileInputStream(manifest);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int readLen = 0;
            int readCount = 0;
            // Reads the whole file in 512-byte chunks, so a 1300-byte file reads as 512, 512, 276.
            // readCount totals the bytes so that an empty file skips JSON parsing.
            while ((readLen = in.read(buffer, 0, 512)) > 0) {
                out.write(buffer, 0, readLen);
                readCount += readLen;
            }
            in.close();
            out.close();
            // plugins_manifest不为空时解析插件列表
            if (readCount > 0) {
                String manifestString = new String(out.toByteArray(), "UTF-8");
                JSONArray ary = new JSONArray(manifestString);
                int cnt = ary.length();
                for (int i = 0; i < cnt; i++) {
                    JSONObject object = ary.getJSONObject(i);
                    // Each array element is an object with an id and an optional meta JSON string;
                    // a missing id becomes "" and is rejected by the filter below.
                    String id = object.optString("id", "");
                    String data = object.optString("meta");
                    Plug_Manifest plugin = null;
                    if (!TextUtils.isEmpty(data)) {
                        plugin = new Plug_Manifest(data);
                    }
                    // 配置为空则尝试自解析
                    if (plugin == null) {
                        String mf = PlugUtils.getApkPath(id);
                        plugin = new Plug_Manifest(PlugUtils.readEntryFromApk(mf, "assets/plugin.meta"));
                    }
                    if (!TextUtils.isEmpty(id)
                            && id.startsWith("hotfix")
                            && PlugUtils.isManifestValid(plugin)) {

                        try {
                            String curPackName = context.getPackageName();
                            ArrayList<String> perfectpackages = plugin.getPackageNames();
                            // Only plugins that list this app's package are kept: with
                            // packageNames ["a.b"] and host "a.b" the entry is added, and with an
                            // empty list it is skipped. If the check throws, the entry is added
                            // anyway.
                            if (perfectpackages != null && curPackName.length() > 0 && perfectpackages.contains(curPackName)) {
                                plugs.put(id, plugin);
                            }
                        } catch (Throwable e) {
                            plugs.put(id, plugin);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plugs;
    }
}
