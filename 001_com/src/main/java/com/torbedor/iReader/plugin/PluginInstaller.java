/*
 * Installs the dictionary plugin from its downloaded zip. After the base install it deletes any
 * earlier plugin directories, unzips into a new temp directory named by timestamp, checks the
 * native libraries against the device CPU architecture, prepares the files and records the path.
 * It then confirms the plugin is installed, deletes the copied zip and initialises the dictionary
 * wrapper and the native dictionary path from the plugin_dict directory. Each later step runs only
 * if the earlier ones returned true; a false result makes install return false.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.tools.FILE;

import java.io.File;

/**
 * the installer of dict plugin.
 *
 */
public class PluginInstaller extends PluginBase {

    public PluginInstaller(String PluginName) {
        super(PluginName);
    }

    @Override
    public boolean install() {
        super.install();
        // remove the old version.
        try {
            File pluginDir;
            String pluginDirPath = PATH.getInsidePluginPath() + pluginName
                    + "/";
            pluginDir = new File(pluginDirPath);
            if (!pluginDir.isDirectory())
                PluginUtil.deleteFile(pluginDir);
            else
                PluginUtil.deleteDirectory(pluginDir);
            pluginDir = new File(PluginUtil.getPlugDir(pluginName));
            if (!pluginDir.isDirectory())
                PluginUtil.deleteFile(pluginDir);
            else
                PluginUtil.deleteDirectory(pluginDir);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PlatForm.clearPluginContext(pluginName);
        }
        // step 1, unzip the plugin.
        PluginUtil.createDir(PluginUtil.getPlugDir(pluginName));
        // The millisecond time gives each install a fresh temp directory name. The tempDir field
        // shares it with the unzip, prepare and writePathInfo steps.
        tempDir = String.valueOf(System.currentTimeMillis());
        // Without the downloaded zip there is nothing to unpack, so the install fails.
        if (FILE.isExist(PluginUtil.getZipPath(pluginName))) {
            if (!PluginUtil.unZipPlugin(pluginName, tempDir))
                return false;

            // step 2, check the architecture of the zipped files.
            String architecture = PluginUtil.getLibFile(PluginUtil.getCpuArchitecture());
            if (!checkArchitecture(tempDir, architecture))
                return false;

            // step 3, prepare the unzipped files.
            if (!prepareFiles(pluginName, tempDir))
                return false;

            PluginUtil.writePathInfo(pluginName, tempDir);
        } else
            return false;
        // step 4, check that the plugin is installed.
        if (!isInstall(0.0, false))
            return false;
        // The copied zip is deleted only after isInstall passes; the dictionary is then
        // initialised from plugin_dict whatever pluginName is.
        FILE.delete(getDestZipPath(pluginName));
        DictWrapper.initDict(PluginUtil.getPlugDir("plugin_dict"), true);
        core.setDictPath(PluginUtil.getPlugDir("plugin_dict") + DictPlugin.DICT_FILE_NAME);
        return true;
    }
}
