/*
 * Shows a small page that guides installation of the TTS plugin. onCreate registers a receiver for
 * plugin install actions and then calls initPlugin. initPlugin finds the "plugin_tts" entry,
 * checks the app version against it, and starts, resumes, restarts or registers its download.
 * Download callbacks come through onDownloadUpdate into updateProgress, which shows a percent and
 * hands finished downloads (status 4 or 5) to checkInstall to install the plugin. Statuses -1 and
 * 2 close the page. An install broadcast for plugin_tts closes the page and sends the local
 * "dj.action.tts.install" broadcast.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dj.speed.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.text.DecimalFormat;

import com.torbedor.iReader.Slide.SlideDataManager;
import com.torbedor.iReader.Slide.SlideRowChildren;
import com.torbedor.iReader.Slide.SlideRow;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;

public class ActivityReadTTS extends ActivityPluginBase {

    /**
     * Set by initPlugin together with ttsDownloadPath. While either is null, onDownloadUpdate
     * ignores callbacks.
     */
    private SlideRowChildren ttsPlugin;

    private String ttsDownloadPath;

    private TextView progressView;
    private static String TTS_INSTALL_TAG = "TTS_install";
    /**
     * "#.00" always prints two decimals and drops a leading zero, e.g. 0.5 gives ".50" and 25
     * gives "25.00".
     */
    private DecimalFormat percentFormat = new DecimalFormat("#.00");
    private ActionObservable.ActionReceiver installReceiver = new ActionObservable.ActionReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras or for another plugin id are ignored. The id match ignores
            // case.
            if (intent.getExtras() == null) {
                return;
            }
            if (!intent.getExtras().getString("pluginId").equalsIgnoreCase("plugin_tts")) {
                return;
            }
            if ("action_plugin_install".equalsIgnoreCase(intent.getAction())) {
                ActivityReadTTS.this.finishWithoutAnimation();
                PluginRely.sendLocalBroadcast("dj.action.tts.install");
            }
        }
    };

    private void updateProgress(FileDownloadInfor property) {
        String formatProgress;
        // With no download record, a type-2 plugin that is already installed, or whose zip is
        // already on disk, is registered as a completed download (status 4) so it can be shown and
        // checked below.
        if (property == null) {
            AbsPlugin plugin = PluginFactory.createPlugin(this.ttsPlugin.mName);
            if (plugin.getType() != 2) {
                return;
            }
            if (plugin.isInstall(0.0d, false) || FILE.isExist(this.ttsDownloadPath)) {
                property = addDownload(this.ttsPlugin);
                if (property != null) {
                    property.mDownload_INFO.downloadStatus = 4;
                    FileDownloadManager.getInstance().add(property, 4);
                }
            }
        }
        if (property != null) {
            DOWNLOAD_INFO bookshelfItem = property.mDownload_INFO;
            formatProgress = formatPercent(bookshelfItem.fileTotalSize, bookshelfItem.fileCurrSize);
            int status = property.mDownload_INFO.downloadStatus;
            // Statuses -1 and 2 close the page. Status 4 or 5 first goes through checkInstall, and
            // any other status only updates the progress text.
            if (status != -1 && status != 2) {
                if (status == 4 || status == 5) {
                    checkInstall(property);
                }
                this.progressView.setText(String.format(APP.getString(R.string.tts_download_progress), formatProgress));
                return;
            }
            finishWithoutAnimation();
        }
    }

    /**
     * Builds a component-type download for the plugin at its standard download path and adds it to
     * the manager. Returns null when the version string is not a number, when anything throws, or
     * when the manager returns no download.
     */
    private FileDownloadInfor addDownload(SlideRowChildren pluginInfo) {
        try {
            double version = Double.parseDouble(pluginInfo.mVersion);
            FileDownloadInfor property = new FileDownloadInfor(FileDownloadInfor.PROPERTY_TYPE_COMP, FileDownloadConfig.getDownloadFullPath(pluginInfo.mName), 0, pluginInfo.mURL, pluginInfo.mShowName, pluginInfo.mName, "", pluginInfo.mApplyVersion, pluginInfo.mIntroduce, "", version, pluginInfo.mShowSize, true, null);
            property.mIntroduce = pluginInfo.mIntroduce;
            FileDownload download = FileDownloadManager.getInstance().add(property);
            if (download != null) {
                return download.mFileProperty;
            }
        } catch (Exception unused) {
        }
        return null;
    }

    /**
     * Creates the plugin directory and reports whether it exists afterwards. An empty name gives
     * false without touching the disk.
     */
    private boolean ensurePluginDir(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        String plugDir = PluginUtil.getPlugDir(fileName);
        FILE.createDir(plugDir);
        return FILE.isDirExist(plugDir);
    }

    /**
     * Re-adds the record only when its status actually changes to 4, so a completed record is not
     * added again.
     */
    private void markDownloaded(FileDownloadInfor property) {
        if (property != null) {
            DOWNLOAD_INFO bookshelfItem = property.mDownload_INFO;
            if (bookshelfItem.downloadStatus != 4) {
                bookshelfItem.downloadStatus = 4;
                FileDownloadManager.getInstance().add(property);
            }
        }
    }

    /**
     * A null property does nothing. A fresh start first saves the plugin version under
     * "tts_plug_version" (0 if it is not a number) and then starts the download. Otherwise the
     * saved TTS path goes to changeStatus, which initPlugin uses for a paused (status 2) record.
     */
    private void startDownload(FileDownloadInfor property, boolean fresh) {
        if (property == null) {
            return;
        }
        if (fresh) {
            float version = 0.0f;
            try {
                version = Float.parseFloat(this.ttsPlugin.mVersion);
            } catch (Exception unused) {
            }
            SPHelperTemp.getInstance().seFloat("tts_plug_version", version);
            FileDownloadManager.getInstance().start(property.mDownload_INFO.filePathName);
            return;
        }
        FileDownloadManager.getInstance().changeStatus(this.ttsDownloadPath);
    }

    private boolean initPlugin() {
        Intent intent = getIntent();
        SlideRow slideInfo = null;
        // The slide info passed in the intent takes priority over the current one from
        // SlideDataManager.
        if (intent != null && intent.hasExtra("SliedeRow")) {
            slideInfo = (SlideRow) intent.getSerializableExtra("SliedeRow");
        } else {
            SlideRow current = SlideDataManager.getInstance().getPluginRow();
            if (current != null) {
                slideInfo = current;
            }
        }
        if (slideInfo == null) {
            finishWithoutAnimation();
            return false;
        }
        // Scans from the end, so the last entry named plugin_tts (any case) is the one used. The
        // inherited downloadPaths then holds only this one path.
        if (slideInfo != null && slideInfo.mArrayList != null) {
            for (int size = slideInfo.mArrayList.size() - 1; size >= 0; size--) {
                if (slideInfo.mArrayList.get(size).mName.equalsIgnoreCase("plugin_tts")) {
                    this.ttsPlugin = slideInfo.mArrayList.get(size);
                    this.ttsDownloadPath = FileDownloadConfig.getDownloadFullPath(this.ttsPlugin.mName);
                    this.downloadPaths = new String[]{this.ttsDownloadPath};
                    break;
                }
            }
        }
        if (this.ttsPlugin == null) {
            finishWithoutAnimation();
            return false;
        }
        // An app older than the plugin's minimum version starts a software update instead; a bad
        // version string (the app's or the plugin's) skips this check.
        int minVersion = 0;
        try {
            int appVersion = Integer.parseInt(Device.APP_UPDATE_VERSION);
            // An empty apply version keeps the minimum at 0, so any numeric app version passes.
            if (!TextUtils.isEmpty(this.ttsPlugin.mApplyVersion)) {
                minVersion = Integer.parseInt(this.ttsPlugin.mApplyVersion);
            }
            if (appVersion < minVersion) {
                APP.showToast(R.string.plugin_update_software);
                SoftUpdateManager.startUpdate();
                finishWithoutAnimation();
                return false;
            }
        } catch (Exception unused) {
        }
        int length = downloadPaths == null ? 0 : downloadPaths.length;
        for (int i2 = 0; i2 < length; i2++) {
            String path = downloadPaths[i2];
            FileDownloadInfor property = FileDownloadManager.getInstance().getProperty(path);
            // No record yet: an old-version zip is first moved to the current path, when that path
            // is empty, so it can be reused.
            if (property == null) {
                try {
                    // Keeps the text after the last separator, e.g. "a/b/c" gives "c".
                    String zipName = path.substring(path.lastIndexOf(File.separator) + 1);
                    if (!FILE.isExist(path) && FILE.isExist(PluginUtil.getOldVersionZipPath(zipName))) {
                        FILE.rename(PluginUtil.getOldVersionZipPath(zipName), path);
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // An existing zip is registered as already downloaded. Otherwise a new download
                // must have its plugin directory before it starts. When addDownload returns null,
                // the directory check is skipped and startDownload returns at once.
                if (FILE.isExist(FileDownloadConfig.getDownloadFullPath(this.ttsPlugin.mName))) {
                    FileDownloadInfor added = addDownload(this.ttsPlugin);
                    if (added != null) {
                        added.mDownload_INFO.downloadStatus = 4;
                        FileDownloadManager.getInstance().add(added, 4);
                    }
                } else {
                    FileDownloadInfor created = addDownload(this.ttsPlugin);
                    if (created != null && !ensurePluginDir(created.mFileName)) {
                        APP.showToast(R.string.create_folder_fail);
                        finishWithoutAnimation();
                        return false;
                    }
                    startDownload(created, true);
                }
            } else if (!ensurePluginDir(property.mFileName)) {
                APP.showToast(R.string.create_folder_fail);
                finishWithoutAnimation();
                return false;
            } else {
                AbsPlugin plugin = PluginFactory.createPlugin(property.mFileName);
                int status = property.mDownload_INFO.downloadStatus;
                // Status 0, status 7, or a completed download whose plugin reports an update is
                // cancelled and downloaded again from scratch. Otherwise a paused download (2)
                // resumes. A completed one whose plugin is not installed at the newest version is
                // also cancelled and downloaded again, with the installing text shown.
                if (status != 0 && status != 7 && (status != 4 || plugin == null || !plugin.hasUpdate(PluginUtil.getPluginNewestVersion(property.mFileName)))) {
                    int currentStatus = property.mDownload_INFO.downloadStatus;
                    if (currentStatus == 2) {
                        startDownload(property, false);
                    } else if (currentStatus == 4 && plugin != null && !plugin.isInstall(PluginUtil.getPluginNewestVersion(property.mFileName), false)) {
                        FileDownloadManager.getInstance().cancel(path, true);
                        startDownload(addDownload(this.ttsPlugin), true);
                        this.progressView.setText("安装中...");
                    }
                } else {
                    FileDownloadManager.getInstance().cancel(path, true);
                    startDownload(addDownload(this.ttsPlugin), true);
                }
            }
        }
        return true;
    }

    // progress is capped at 99%
    private String formatPercent(int total, int current) {
        double ratio;
        double scale = 0.0d;
        // Zero total gives ".00". Otherwise, 50 of 200 gives "25.00", and 200 of 200 is capped to
        // 0.99, giving "99.00".
        if (total == 0) {
            ratio = 0.0d;
        } else {
            ratio = (double) current / total;
            if (ratio >= 0.99d) {
                ratio = 0.99d;
            }
            scale = 100.0d;
        }
        try {
            return this.percentFormat.format(ratio * scale);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns a code for the result. With the plugin's own version parsed (-1 when empty or not a
     * number), a completed download with an update is installed: 5 on success, 7 on failure. An
     * already installed plugin gives 6. If the zip exists, type 4 gives 4 and other types are
     * installed and give 5. Anything else gives 0.
     */
    private int checkInstall(FileDownloadInfor property) {
        double d;
        try {
            if (TextUtils.isEmpty(this.ttsPlugin.mVersion)) {
                d = -1.0d;
            } else {
                d = Double.parseDouble(this.ttsPlugin.mVersion);
            }
        } catch (NumberFormatException unused) {
            d = -1.0d;
        }
        if (property != null && property.isCompleted()) {
            AbsPlugin plugin = PluginFactory.createPlugin(property.mFileName);
            if (plugin != null) {
                if (plugin.hasUpdate(d)) {
                    markDownloaded(property);
                    if (PluginLoader.getInstance().install(plugin, property)) {
                        return 5;
                    }
                    return 7;
                } else if (plugin.isInstall(0.0d, false)) {
                    markDownloaded(property);
                    return 6;
                } else {
                    if (FILE.isExist(FileDownloadConfig.getDownloadFullPath(property.mFileName))) {
                        if (plugin.getType() == 4) {
                            return 4;
                        }
                        PluginLoader.getInstance().install(plugin, property);
                        return 5;
                    }
                    // The zip is gone, so the record is reset and shown again. updateProgress
                    // calls back here only if the status is still 4 or 5.
                    property.mDownload_INFO.reset();
                    updateProgress(property);
                }
            }
        }
        return 0;
    }

    @Override
    public boolean needCheckHaveUpdate() {
        return false;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.read_tts_layout);
        findViewById(R.id.Id_tts_install_background).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Repeated quick clicks are still tracked but do not close the page.
                if (Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                AdEventReporter.trackItem("click_Item", ActivityReadTTS.this.getActScreenName(), "阅读页", "后台安装", "TTS安装引导弹框");
                ActivityReadTTS.this.finishWithoutAnimation();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ((NightShadowLinearLayout) findViewById(R.id.Id_root)).setCorners(Util.dipToPixel(APP.getResources(), 10), 15);
        this.progressView = (TextView) findViewById(R.id.Id_tts_install_progress);
        setGuestureEnable(false);
        // The receiver is registered before initPlugin runs, so an install that finishes during
        // setup is still seen. onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_plugin_install");
        ActionManager.registerBroadcastReceiver(this.installReceiver, intentFilter);
        if (initPlugin()) {
            AdEventReporter.trackItem("get_Item", getActScreenName(), "阅读页", null, "TTS安装引导弹框");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActionManager.unregisterBroadcastReceiver(this.installReceiver);
    }

    @Override
    public void onDownloadUpdate(FileDownloadInfor property) {
        // Only component-type downloads whose path matches the TTS zip update this page.
        if (property != null && property.mType != FileDownloadInfor.PROPERTY_TYPE_COMP) {
            return;
        }
        SlideRowChildren pluginInfo = this.ttsPlugin;
        if (pluginInfo != null && this.ttsDownloadPath != null && this.ttsDownloadPath.equals(property.mDownload_INFO.filePathName)) {
            updateProgress(property);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Gestures are turned back on and the closing animation is suppressed each time the page
        // finishes.
        PluginRely.enableGesture(true);
        overridePendingTransition(0, 0);
    }

    @Override
    protected boolean isSupportNight() {
        return false;
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    @Override
    protected String getActScreenName() {
        return "阅读页TTS安装页";
    }

    @Override
    protected String getActTitle() {
        return "阅读页TTS安装页";
    }
}
