/*
 * Reacts to download state changes: when a file finishes, it reports the completion, checks the
 * file size against the expected total, then installs the file by its type (app update or APK,
 * plugin, patched app, font or skin). onDownloadChanged is the entry point and dispatches to the
 * private install helpers. Component and type 8 downloads return early; the other paths end by
 * notifying the current UI handler, the APK broadcast, the JS bridge and the
 * action_plugin_download listeners. Errors raise a toast and can notify SoftUpdateManager. The
 * handler keeps no per-download state; everything is read from the FileDownloadInfor passed in.
 */
package com.torbedor.iReader.fileDownload;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.FontManager;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.fileDownload.apk.ApkDownloadHandler;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginLoader;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Font.FontException;
import com.torbedor.iReader.read.Font.FontNameReader;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.FileOpener;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.iReader.tools.StringUtil;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


/**
 * 下载完成相关事件:安装插件/应用、更新、打开等
 */
public class DownloadCompleteHandler implements FileDownloadListener {

    private final LinkedHashMap<String, Integer> statusCodes = null;
    ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Stops and then starts the ServiceDownloadNC service, so each new handler begins with a
     * freshly started instance. Failures are printed rather than thrown.
     */
    public DownloadCompleteHandler() {
        try {
            Context context = APP.getAppContext();
            if (context != null) {
                Intent i = createServiceIntent(context);
                context.stopService(i);
                context.startService(i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the explicit intent for ServiceDownloadNC with its fixed action. The constructor uses
     * this same intent for both stop and start, so both calls target the same service.
     */
    public static final Intent createServiceIntent(Context context) {
        Intent i = new Intent();
        i.setClass(context, ServiceDownloadNC.class);
        i.setAction("com.torbedor.iReader.Download.NTC");
        return i;
    }

    /**
     * Installs through PluginLoader only when the download state is complete. PluginFactory picks
     * the plugin from the file name, and a null result skips installation silently.
     */
    private void handlePlugin(FileDownloadInfor downloadInfor) {
        if (downloadInfor.mDownload_INFO.downloadStatus != FileDownloadListener.STATUS_COMPLETE)
            return;
        AbsPlugin Plugin = PluginFactory.createPlugin(downloadInfor.mFileName); // 创建对应插件
        if (Plugin != null) {
            PluginLoader.getInstance().install(Plugin, downloadInfor);
        }
    }

    /**
     * Notifies the UI handler first, then reads the font's name from the file. That name is the
     * duplicate key, so a font FontManager already knows is not registered again. The type is 1
     * for PROPERTY_TYPE_FONT_EN and 0 for other fonts. A FontException leaves the font
     * unregistered and is only printed.
     */
    private void installFont(final FileDownloadInfor downloadInfor) {
        if (downloadInfor == null || downloadInfor.mDownload_INFO.downloadStatus != FileDownloadListener.STATUS_COMPLETE)
            return;

        sendUpdateMessage(downloadInfor);

        int type = downloadInfor.mType == FileDownloadInfor.PROPERTY_TYPE_FONT_EN ? 1 : 0;
        FontNameReader reader = new FontNameReader();
        try {
            String cnName = reader.getFontName(downloadInfor.mDownload_INFO.filePathName);

            // 已安装的字体不重复添加
            if (!FontManager.getInstance().hasFont(cnName)) {
                TypefaceManager.getInstance().addNewFont(downloadInfor.mDownload_INFO.filePathName);
                FontManager.getInstance().addFont(cnName, downloadInfor.mDownload_INFO.filePathName, type);
            }
        } catch (FontException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The downloaded file is renamed into a directory derived from mShowName, under the fixed name
     * zy.skin. If the rename fails, the download info is reset and the task is queued again
     * through FileDownloadManager, so the file is fetched anew.
     */
    private void installSkin(FileDownloadInfor downloadInfor) {
        if (downloadInfor.mDownload_INFO.downloadStatus != FileDownloadListener.STATUS_COMPLETE)
            return;

        if (downloadInfor == null || !FILE.isExist(downloadInfor.getFilePath()))
            return;

        String unZipPath = FileDownloadConfig.getSkinUnzipDstPath(downloadInfor.mShowName) + File.separator;
        FILE.createDir(unZipPath);
        String destName = unZipPath + "zy.skin";
        if (FILE.rename(downloadInfor.getFilePath(), destName)) {
            APP.showToast(APP.getString(R.string.download_text_success));
        } else {
            downloadInfor.mDownload_INFO.reset();
            FileDownloadManager.getInstance().add(downloadInfor);
            APP.showToast(R.string.plugin_extract_fail);
        }
    }

    /**
     * Only user-started APK downloads (mAutoDownload false) produce this broadcast, which carries
     * the file path. The action is "add" when downloadStatus equals 1 and "cancel" for any other
     * value.
     */
    private void sendDownloadBroadcast(FileDownloadInfor downloadInfor, int status) {
        Context context = APP.getAppContext();
        if (context != null && downloadInfor != null
                && downloadInfor.mType == FileDownloadInfor.PROPERTY_TYPE_APK
                && !downloadInfor.mAutoDownload) {
            String action = (downloadInfor.mDownload_INFO.downloadStatus == 1)
                    ? "com.torbedor.iReader.download.add" : "com.torbedor.iReader.download.cancel";
            Intent intent = new Intent(action);
            intent.putExtra("filePath", downloadInfor.mDownload_INFO.filePathName);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Posts the info object to the current screen's handler with what set to 99999. With no
     * current handler, nothing is sent.
     */
    public final static void sendUpdateMessage(FileDownloadInfor info) {
        Handler handler = APP.getCurrHandler();
        if (handler == null)
            return;

        Message msg = handler.obtainMessage();
        msg.what = 99999;
        msg.obj = info;
        handler.sendMessage(msg);
    }

    @Override
    public void onDownloadChanged(FileDownloadInfor downloadInfor, int status) {
        if (downloadInfor == null) return;

        //下载完成上报
        if (downloadInfor.mDownload_INFO.downloadStatus == FileDownloadListener.STATUS_COMPLETE) {

            // This first broadcast reports a fixed progress of 1.0 with STATUS_COMPLETE before the
            // size check, so listeners hear of completion even if the file is then rejected.
            Intent intent = new Intent("action_plugin_download");
            intent.putExtra("pluginId", downloadInfor.mFileName);
            intent.putExtra("pluginVersion", downloadInfor.mVersion);
            if (downloadInfor.mDownload_INFO != null) {
                intent.putExtra("downloadProgress", 1.0);
                intent.putExtra("downloadSize", downloadInfor.mDownload_INFO.downloadStatus);
                intent.putExtra("totalSize", downloadInfor.mDownload_INFO.fileTotalSize);
                intent.putExtra("status", FileDownloadListener.STATUS_COMPLETE);
            }
            ActionManager.sendBroadcast(intent);

            Context context = APP.getAppContext();
            // Missing extras give empty strings, and the "download" callback is sent only when a
            // callback URL was supplied.
            String callbackUrl = downloadInfor.mFileInforExt == null ? "" : downloadInfor.mFileInforExt.getString(DownloadExtras.KEY_CALLBACK_URL);
            String appId = downloadInfor.mFileInforExt == null ? "" : downloadInfor.mFileInforExt.getString(DownloadExtras.KEY_APP_ID);
            String pkgName = downloadInfor.mFileInforExt == null ? "" : downloadInfor.mFileInforExt.getApkPackageName();
            if (!StringUtil.isBlank(callbackUrl)) {
                DownloadExtras.reportCallback(callbackUrl, appId, pkgName, "download");
            }

            // The bytes on disk must equal fileTotalSize. Otherwise the info is reset, a toast
            // appears only for user-started downloads, and processing stops with no further
            // notifications.
            long downSize = FILE.getSize(downloadInfor.getFilePath());
            if (downSize != downloadInfor.mDownload_INFO.fileTotalSize) {
                // 文件大小不一致
                downloadInfor.mDownload_INFO.reset();
                if (!downloadInfor.mAutoDownload) {
                    APP.showToast(R.string.file_download_size_error);
                }
                return;
            }

            // An APK carrying the ireader flag updates the app itself, taking the diff path when
            // isDiffUpdate is non-empty. Other APKs are opened for install only if IsInstall is
            // "1" and the user started the download. APK handling then falls through to the status
            // switch and the notifications below.
            if (downloadInfor.mType == FileDownloadInfor.PROPERTY_TYPE_APK) {  // 更新程序
                if (downloadInfor.mFileInforExt != null) {
                    LOG.I("LOG", "----ext.mFinshInstall:" + downloadInfor.mFileInforExt.isIreader());
                    if (downloadInfor.mFileInforExt.isIreader()) {
                        if (!TextUtils.isEmpty(downloadInfor.mFileInforExt.getString("isDiffUpdate"))) {
                            SoftUpdateManager.installDiffUpdate(context);
                        } else {
                            SoftUpdateManager.installUpdate(context);
                        }
                    } else if (downloadInfor.mFileInforExt.isInstall()) {
                        if (!downloadInfor.mAutoDownload) {
                            FileOpener.openFile(context, downloadInfor.mDownload_INFO.filePathName);
                        }
                    }
                }
            } else if (downloadInfor.mType == FileDownloadInfor.PROPERTY_TYPE_COMP) {   // 插件
                // This matches when mFileName is a substring of "plugin_tts", e.g. "plugin_tts"
                // itself; such a plugin is installed only when it is not marked download-only.
                // Every other component is installed directly.
                if ("plugin_tts".contains(downloadInfor.mFileName)) {  //tts
                    if (!downloadInfor.isIsOnlyDownload()) {
                        handlePlugin(downloadInfor);
                    }
                } else {
                    handlePlugin(downloadInfor);
                }
                // Logs a down_plugin_done event keyed by show name, then returns, so component
                // downloads skip the update message and broadcasts at the end.
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("pluginID", downloadInfor.mShowName);
                BEvent.event("down_plugin_done", map);
                return;
            } else if (downloadInfor.mType == 8) {  // 应用下载
                // The diff path for type 8 needs the isDiffUpdate extra, the downloaded patch file
                // and an existing APK at PluginUtil.getAPKPath. If any of these is missing, the
                // download is handled as a full package by handlePlugin.
                if (downloadInfor.mFileInforExt != null && !TextUtils.isEmpty(downloadInfor.mFileInforExt.getString("isDiffUpdate")) && FILE.isExist(downloadInfor.getFilePath()) && FILE.isExist(PluginUtil.getAPKPath(downloadInfor.mFileName))) {
                    // The patch is applied to the existing APK and the result is written to the
                    // zip path. The patch file is then deleted whether or not patching worked.
                    PatchUtil.patch(PluginUtil.getAPKPath(downloadInfor.mFileName), PluginUtil.getZipPath(downloadInfor.mFileName), downloadInfor.getFilePath());
                    FILE.deleteFileSafe(new File(downloadInfor.getFilePath()));
                    if (!FILE.isExist(PluginUtil.getZipPath(downloadInfor.mFileName))) {
                        ApkDownloadHandler.onPatchFailed(downloadInfor);
                    } else {
                        // A result the package manager cannot read as an archive (null package
                        // info or application info) is deleted and reported as a failed patch.
                        // Only a readable package reaches handlePlugin.
                        PackageInfo packageInfo = IreaderApplication.getInstance().getPackageManager().getPackageArchiveInfo(
                                PluginUtil.getZipPath(downloadInfor.mFileName), PackageManager.GET_META_DATA);
                        if (packageInfo == null || packageInfo.applicationInfo == null) {
                            FILE.deleteFileSafe(new File(PluginUtil.getZipPath(downloadInfor.mFileName)));
                            ApkDownloadHandler.onPatchFailed(downloadInfor);
                        } else {
                            handlePlugin(downloadInfor);
                        }
                    }
                } else {
                    handlePlugin(downloadInfor);
                }
                // Type 8 also returns early, bypassing the notifications below.
                return;
            }
        }

        // 按下载状态处理并通知
        boolean downloadSuccess = true;
        switch (status) {
            case STATUS_COMPLETE:
                // Fonts and skins are installed here rather than in the completion branch above,
                // keyed on the status argument. installFont and installSkin re-check
                // downloadStatus themselves.
                if (downloadInfor.mType == FileDownloadInfor.PROPERTY_TYPE_FONT) {
                    installFont(downloadInfor);
                } else if (downloadInfor.mType == FileDownloadInfor.PROPERTY_TYPE_SKIN) {
                    installSkin(downloadInfor);
                } else if (downloadInfor.mType == FileDownloadInfor.PROPERTY_TYPE_FONT_EN) {
                    installFont(downloadInfor);
                }
                break;
            case STATUS_ERROR:
                // Sends app-wide message code 910036 and, for user-started downloads, a network
                // error toast. A failed self-update APK is also passed to
                // SoftUpdateManager.onDownloadError.
                Message msg = Message.obtain();
                msg.what = 910036;
                APP.sendMessage(msg);
                if (!downloadInfor.mAutoDownload) {
                    APP.showToast(R.string.download_net_error_tips);
                }
                downloadSuccess = false;
                if (downloadInfor.mType == FileDownloadInfor.PROPERTY_TYPE_APK) {
                    if (downloadInfor.mFileInforExt != null && downloadInfor.mFileInforExt.isIreader()) {
                        SoftUpdateManager.onDownloadError(downloadInfor);
                    }
                }
                break;
        }

        // Every path that reaches this point notifies, in order, the UI handler, the APK
        // broadcast, the JS bridge and the action_plugin_download listeners.
        sendUpdateMessage(downloadInfor);
        sendDownloadBroadcast(downloadInfor, status);
        DownloadJsBridge.notifyDownloadChanged(downloadInfor, status);

        Intent intent = new Intent("action_plugin_download");
        intent.putExtra("actionSuccess", downloadSuccess);
        intent.putExtra("pluginId", downloadInfor.mFileName);
        intent.putExtra("pluginVersion", downloadInfor.mVersion);
        if (downloadInfor.mDownload_INFO != null) {
            // Unlike the completion broadcast, progress here comes from the download info, and
            // actionSuccess tells listeners whether the status was an error.
            intent.putExtra("downloadProgress", downloadInfor.mDownload_INFO.getDownloadProgress());
            intent.putExtra("downloadSize", downloadInfor.mDownload_INFO.downloadStatus);
            intent.putExtra("totalSize", downloadInfor.mDownload_INFO.fileTotalSize);
            intent.putExtra("status", downloadInfor.mDownload_INFO.downloadStatus);
        }
        ActionManager.sendBroadcast(intent);
    }

}
