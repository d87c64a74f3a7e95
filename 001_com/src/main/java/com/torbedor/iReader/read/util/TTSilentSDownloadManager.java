package com.torbedor.iReader.read.util;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * Fetches the read-aloud (TTS) plugin package in the background, without asking: from the address the plugin
 * server gave last (the kept "tts_plug_server_content", the client_plugin answer TTSDownloadUtil keeps) to the
 * plugin's download path. While the book is read aloud the package is only downloaded, installed later. Nothing is
 * fetched while no address is kept, or when the plugin is installed or its package is on disk already.
 */
public class TTSilentSDownloadManager {
    private static final String PLUGIN_TTS = "plugin_tts";
    private static final TTSilentSDownloadManager INSTANCE = new TTSilentSDownloadManager();

    public static TTSilentSDownloadManager getInstance() {
        return INSTANCE;
    }

    public boolean isDownloaded() {
        AbsPlugin plugin = PluginFactory.createPlugin(PLUGIN_TTS);
        return (plugin != null && plugin.isInstall(0.0, false)) || FILE.isExist(FileDownloadConfig.getDownloadFullPath(PLUGIN_TTS));
    }

    public boolean isDownloading() {
        FileDownloadInfor property = FileDownloadManager.getInstance().getProperty(FileDownloadConfig.getDownloadFullPath(PLUGIN_TTS));
        return property != null && property.mDownload_INFO.downloadStatus == 1;
    }

    public void startDownload() {
        if (isDownloaded() || isDownloading()) {
            return;
        }
        try {
            String content = SPHelperTemp.getInstance().getString("tts_plug_server_content", "");
            JSONObject body = TextUtils.isEmpty(content) ? null : new JSONObject(content).optJSONObject("body");
            String url = body == null ? "" : body.optString("downloadUrl", "");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            FileDownloadInfor info = new FileDownloadInfor(17, FileDownloadConfig.getDownloadFullPath(PLUGIN_TTS), 0, url, "",
                    PLUGIN_TTS, "", "", "", "", body.optDouble("version", 0), body.optString("showName", ""), true, null);
            info.mAutoDownload = true;
            info.setIsOnlyDownload(TTSEntryUtils.isInTTS());
            FileDownload task = FileDownloadManager.getInstance().add(info);
            if (task != null) {
                FileDownloadManager.getInstance().start(task.mFileProperty.getFilePath());
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
