package com.torbedor.iReader.plugin;

import com.torbedor.iReader.fileDownload.FileDownloadInfor;

/**
 * Installs downloaded plugins (the TTS voices, ...) from their download files.
 */
public class PluginLoader {

    private static final PluginLoader INSTANCE = new PluginLoader();

    public static PluginLoader getInstance() {
        return INSTANCE;
    }

    /** Whether the plugin stands installed, installing its downloaded file first if needed. */
    public synchronized boolean checkInstall(AbsPlugin plugin) {
        return plugin != null && (plugin.isInstall(0.0, false) || plugin.install());
    }

    /** Installs the plugin from its downloaded file; on success the download counts as done (status 4). */
    public synchronized boolean install(AbsPlugin plugin, FileDownloadInfor info) {
        if (plugin == null || !plugin.install()) {
            return false;
        }
        if (info != null && info.mDownload_INFO != null) {
            info.mDownload_INFO.downloadStatus = 4;
        }
        return true;
    }
}
