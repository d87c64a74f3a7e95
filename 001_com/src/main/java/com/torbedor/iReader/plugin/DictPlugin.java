/*
 * Wraps the dictionary plugin. It installs the plugin files, loads the dictionary class named in
 * the plugin manifest through the plugin's class loader, initialises it and points the native core
 * at the dictionary data file. It also builds web lookup addresses for words. The loaded
 * dictionary and the manifest are cached in fields; install and uninstall clear the dictionary
 * cache so the next loadDict reloads it. Install first deletes the plugin's old directories, then
 * runs the base install, prepares files, initialises the dictionary, and finally removes the older
 * dictionary plugin if it is still present.
 */
package com.torbedor.iReader.plugin;

import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.PluginRely.IDict;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.torbedor.iReader.hotfix.Plug_Manifest;

/**
 * the wrapper of the dict plugin.
 *
 */
public class DictPlugin extends PluginBase {

    /**
     * Name of the dictionary data file; it is appended to the plugin directory when telling the
     * native core where the data is.
     */
    public static final String DICT_FILE_NAME = "dict.utf8.xdb";

    /**
     * Cached dictionary instance; it is null until loadDict succeeds, and install and uninstall
     * set it back to null.
     */
    private IDict dict;

    public DictPlugin(String PluginName) {
        super(PluginName);
    }

    /**
     * Picks the Chinese or English lookup page by whether the word contains any CJK ideograph in
     * the range U+4E00 to U+9FA5, then fills in the trimmed, URI-encoded word. For example, "苹果"
     * gets the Chinese page, and " apple " gets the English page with "apple". Empty or null input
     * returns the site's home page.
     */
    public static String buildSearchUrl(String queryWord) {
        if (TextUtils.isEmpty(queryWord)) {
            return "http://m.youdao.com/";
        }

        String format;
        try {
            Matcher matcher = Pattern.compile("[\\u4e00-\\u9fa5]")
                    .matcher(queryWord);
            boolean find = matcher.find();
            format = find ? "http://m.youdao.com/dict?le=chn&q=%s"
                    : "http://m.youdao.com/dict?le=eng&q=%s";
        } catch (NullPointerException e) {
            // fall back to the dictionary home page
            format = "http://m.youdao.com/";
        }

        return String.format(format, Uri.encode(queryWord.trim()));
    }

    /**
     * Caches the base class's manifest on the first call; synchronized so concurrent callers don't
     * both fetch it. A null result is not cached, so later calls try again.
     */
    @Override
    public synchronized Plug_Manifest getPluginInfo() {
        if (pluginInfo != null)
            return pluginInfo;
        pluginInfo = super.getPluginInfo();
        return pluginInfo;
    }

    /**
     * @return whether the downloaded plugin zip was copied
     */
    @Override
    protected boolean copyPluginZip() {
        // Any result from FILE.copy other than -1 counts as a successful copy.
        return FILE.copy(PluginUtil.getZipPath(pluginName), getDestZipPath(pluginName)) != -1;
    }

    /**
     * load dict from plugin.
     *
     * @return the loaded dict, or null if it could not be loaded
     */
    public IDict loadDict() {
        // A cached instance is returned without touching the plugin context.
        if (dict != null)
            return dict;
        try {
            // The class loader comes from the plugin_dict2 platform context, not from this
            // plugin's name. The class is created through its no-arg constructor, and any loading
            // failure is printed and returns null.
            PlatForm pluginContext = PlatForm.getPlatForm(PluginFactory.createPlugin(
                    "plugin_dict2"));
            if (getPluginInfo() != null) {
                Class<?> c = pluginContext.getAPPContext().getClassLoader()
                        .loadClass(this.getPluginInfo().mainClass);
                dict = (IDict) c.newInstance();
                return dict;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads the dictionary, then initialises it with the app context and the plugin_dict2
     * directory and sets the native dictionary path to that directory plus DICT_FILE_NAME. If
     * loading fails it returns null and does nothing else.
     */
    public IDict initDict() {
        IDict newDict = loadDict();
        if (newDict != null) {
            newDict.initDict(APP.getAppContext(),
                    PluginUtil.getPlugDir("plugin_dict2"));
            core.setDictPath(PluginUtil
                    .getPlugDir("plugin_dict2")
                    + DictPlugin.DICT_FILE_NAME);
        }
        return newDict;
    }

    @Override
    public boolean uninstall() {
        try {
            // Removes the downloaded zip, the installed-plugin record, the inner plugin directory
            // and the plugin dir, clearing the cached manifest and dictionary along the way. Any
            // exception returns false, and the platform context is cleared in either case.
            FILE.delete(PluginUtil.getZipPath(pluginName));
            PluginManager.unInstalledPlugin(pluginName);
            String destPath = PATH.getInsidePluginPath() + pluginName + "/";
            File pluginFile = new File(destPath);
            // remove the files
            PluginUtil.deleteDirectory(pluginFile);
            setPluginInfo(null);

            // remove the cache .
            dict = null;
            pluginFile = new File(PluginUtil.getPlugDir(pluginName));
            PluginUtil.deleteDirectory(pluginFile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            PlatForm.clearPluginContext(pluginName);
        }
        return true;
    }

    @Override
    public boolean install() {
        try {
            File pluginFile;
            String destPath = PATH.getInsidePluginPath() + pluginName + "/";
            pluginFile = new File(destPath);
            // Each old location may be a plain file or a directory, so the matching delete is
            // used; failures here are only printed and install continues.
            if (!pluginFile.isDirectory())
                PluginUtil.deleteFile(pluginFile);
            else
                PluginUtil.deleteDirectory(pluginFile);
            pluginFile = new File(PluginUtil.getPlugDir(pluginName));
            if (!pluginFile.isDirectory())
                PluginUtil.deleteFile(pluginFile);
            else
                PluginUtil.deleteDirectory(pluginFile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PlatForm.clearPluginContext(pluginName);
        }

        // The base install and then file preparation must both succeed before the dictionary is
        // re-created.
        if (!super.install())
            return false;

        if (!prepareFiles(pluginName, tempDir))
            return false;

        // Clearing the cache makes initDict load the class again from the newly installed files.
        dict = null;
        initDict();

        // remove the old dict plugin
        AbsPlugin oldPlugin = PluginFactory
                .createPlugin("plugin_dict");

        String oldPluginPath = FileDownloadConfig
                .getDownloadFullPath("plugin_dict");
        // The old plugin is uninstalled if it reports as installed or if its download file still
        // exists; that uninstall's result does not change this method's return value.
        if (oldPlugin.isInstall(0.0, false) || FILE.isExist(oldPluginPath)) {
            oldPlugin.uninstall();
        }
        return true;
    }
}
