package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.dync.PluginOpener;

/**
 * Entrances to the reader's plugins: the dictionary and the font page.
 */
public class Plugin {
    static final String PLUGIN_DICT = "plugin_dict2";
    static final String PLUGIN_FONT = "plugin_font";

    /**
     * Makes the downloaded dictionary usable: installs it when it is not yet installed, and says
     * whether it is ready. Returns whether the dictionary is installed.
     */
    public static boolean startPluginDICT(Activity activity) {
        AbsPlugin dict = PluginFactory.createPlugin(PLUGIN_DICT);
        boolean ready = dict.isInstall(0.0, false) || dict.install();
        APP.showToast(ready ? "词典已安装，长按文字即可查词" : "词典安装失败，请重新下载");
        return ready;
    }

    /**
     * Opens the font page over the activity; requestCode asks for its result, autoRead tells the
     * page the book is auto-reading (the page then keeps it running). False when it cannot open.
     */
    public static boolean startFont(Activity activity, Bundle args, int requestCode, boolean autoRead) {
        Bundle pageArgs = args == null ? new Bundle() : new Bundle(args);
        pageArgs.putBoolean("autoRead", autoRead);
        return PluginOpener.open(activity, PluginOpener.getPluginPath(PLUGIN_FONT), pageArgs, requestCode, true);
    }

    /**
     * Installs the downloaded plugin packages (paths as FileDownloadConfig.getDownloadFullPath gives them, the
     * plugin id as the file name). Returns whether all of them are installed.
     */
    public static boolean startPlugin(Activity activity, String[] paths) {
        boolean ready = paths != null && paths.length > 0;
        for (int i = 0; ready && i < paths.length; i++) {
            AbsPlugin plugin = PluginFactory.createPlugin(com.torbedor.iReader.tools.FILE.getNameNoPostfix(paths[i]));
            ready = plugin.isInstall(0.0, false) || plugin.install();
        }
        APP.showToast(ready ? "插件已安装" : "插件安装失败，请重新下载");
        return ready;
    }
}
