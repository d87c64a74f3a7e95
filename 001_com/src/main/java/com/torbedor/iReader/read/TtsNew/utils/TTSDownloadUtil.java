/*
 * Finds the TTS plugin's download details and drives its download, install and status reporting. A
 * single lazily created instance starts with details parsed from cached server JSON, or from a
 * bundled asset file. startDownloadTTS refreshes those details from the server and caches the
 * response. The no-argument downloadTTS uses the details it already holds, or fetches them first.
 * downloadTTS(FileDownloadInfor) then chooses to mark an existing zip as finished, restart the
 * download, or leave a running or finished task alone. getDownloadStatus and invalidateStatus copy
 * the download manager's record into one shared TTSDownloadBean as a progress percent and a status
 * code. invalidateFinish settles the finished cases using the newest version taken from
 * slideRowTts, which getTTSPluginData fills.
 */
package com.torbedor.iReader.read.TtsNew.utils;

import android.os.Build;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Slide.SlideRow;
import com.torbedor.iReader.Slide.SlideRowChildren;
import com.torbedor.iReader.Slide.SlideDataManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.fileDownload.FileDownload;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.DownloadExtras;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.PluginLoader;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.bean.TTSDownloadBean;
import com.torbedor.iReader.read.util.TTSilentSDownloadManager;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * fileDownloadInfor is replaced by each successful server refresh. ttsDownloadBean is created on
 * the first status query and updated in place after that.
 */
public class TTSDownloadUtil {
    /**tts 信息*/
    private SlideRowChildren slideRowTts;
    /**tts 下载信息*/
    private TTSDownloadBean ttsDownloadBean;
    private FileDownloadInfor fileDownloadInfor;//在线获取 或者 assets 文件
    /**
     * volatile lets the double-checked locking in instance() publish a fully constructed object to
     * other threads.
     */
    private volatile static TTSDownloadUtil instance;

    private TTSDownloadUtil() {
        String ttsPlugServerContent;
        // Below Android 6.0 only the bundled tts5.json is read, and the server cache is ignored;
        // startDownloadTTS also does nothing on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ttsPlugServerContent = Util.readStringFromAssets("tts5.json");
        } else {
            // This is the full server response that startDownloadTTS stores; the bundled tts.json
            // is used when nothing has been stored yet.
            ttsPlugServerContent = SPHelperTemp.getInstance().getString("tts_plug_server_content", "");
            if (TextUtils.isEmpty(ttsPlugServerContent)) {
                ttsPlugServerContent = Util.readStringFromAssets("tts.json");
            }
        }
        // Stays null when the content is empty or cannot be parsed.
        fileDownloadInfor = getFileDownloadInfoFromJson(ttsPlugServerContent);
    }

    public static TTSDownloadUtil instance() {
        if (instance == null) {
            synchronized (TTSDownloadUtil.class) {
                if (instance == null) {
                    instance = new TTSDownloadUtil();
                }
            }
        }
        return instance;
    }

    public FileDownloadInfor getFileDownloadInfor() {
        return fileDownloadInfor;
    }

    /**根据下载状态，获取TTS插件是否下载*/
    public TTSDownloadBean getDownloadStatus(FileDownloadInfor fileDownloadInfor) {
        if (fileDownloadInfor != null) {
            // The check runs backwards: null is returned unless the file name is a substring of
            // "plugin_tts". For example, "plugin_tts" passes and "plugin_pdf" returns null. A null
            // argument skips the check, and invalidateStatus then works from local files.
            if (!"plugin_tts".contains(fileDownloadInfor.mFileName)) {
                return null;
            }
        }
        // One bean is reused, and each call overwrites its progress and status.
        if (ttsDownloadBean == null) {
            ttsDownloadBean = new TTSDownloadBean();
        }
        invalidateStatus(fileDownloadInfor);
        return ttsDownloadBean;
    }
    public void startDownloadTTS(OnPluginInfoDownLoadListener onPluginInfoDownLoadListener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Asks for plugin id 4 at version 0 with refresh set; parseDownloadInfo maps the returned
        // type "4" to "plugin_tts".
        String url = new StringBuilder(URL.URL_CLIENT_PLUGIN)
                .append("?plugin_id=").append("4")
                .append("&plugin_version=").append(0)
                .append("&refresh=").append("1")
                .append("&package=").append(APP.getPackageName())
                .toString();
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel absHttpChannel, int event, Object obj) {
                try {
                    switch (event) {
                        // Event 0 is treated as failure. The toast appears only when a listener
                        // was given, and the listener itself is not called.
                        case 0:
                            if (onPluginInfoDownLoadListener != null) {
                                PluginRely.showToast("朗读插件下载失败，请稍后重试");
                            }
                            break;
                        // Event 5 carries the response body. Only code 0 is acted on, and any
                        // other code is ignored without notice.
                        case 5:
                            if (obj instanceof String) {
                                String result = (String) obj;
                                LOG.D("ttttt", "result:" + result);
                                JSONObject json = new JSONObject(result);
                                int resultCode = json.optInt("code", -1);
                                if (resultCode == 0) {
                                    JSONObject body = json.optJSONObject("body");
                                    // A missing body makes parseDownloadInfo throw; the catch
                                    // below absorbs it, so nothing is stored or reported. The
                                    // shared field is replaced before the listener runs, so the
                                    // listener and later calls see the same record.
                                    fileDownloadInfor = parseDownloadInfo(body);
                                    SPHelperTemp.getInstance().seFloat("tts_plug_server_version", (float) fileDownloadInfor.mVersion);
                                    if (onPluginInfoDownLoadListener != null) {
                                        onPluginInfoDownLoadListener.onPluginInfoDownLoad(fileDownloadInfor);
                                    }
                                    // Written only after the listener returns without throwing;
                                    // the constructor reads this text on the next start.
                                    SPHelperTemp.getInstance().setString("tts_plug_server_content", result);
                                }
                            }

                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        httpChannel.getUrlString(URL.appendURLParam(url));

    }

    private FileDownloadInfor parseDownloadInfo(JSONObject body) {
        // Only type "4" is renamed; any other value, such as "7", is used as the plugin type
        // unchanged.
        String type = body.optString("type");
        String actualType;
        if (type.equals("4")) {
            actualType = "plugin_tts";
        } else {
            actualType = type;
        }
        String version = body.optString("version");
        // A missing downloadType defaults to "1" and is passed on through the extras under
        // "downloadtype".
        String downloadType = body.optString("downloadType", "1");
        String downloadUrl = body.optString("downloadUrl", "");
        String showName = body.optString("showName", "");
        String apply_version = "";
        String icon_url = "";
        String cr_c = "";
        String p_id = "";
        DownloadExtras extras = new DownloadExtras();
        extras.put("downloadtype", downloadType);
        String downloadFullPath = PluginUtil.getZipPath(actualType);
        FILE.createDir(PluginUtil.getPlugDir(actualType));
        // Double.valueOf throws when version is missing, because optString then gives an empty
        // string, or when it is not numeric. Both callers catch this exception.
        FileDownloadInfor fileDownloadInfor = new FileDownloadInfor(
                17
                , downloadFullPath, 0
                , downloadUrl, icon_url
                , actualType, p_id, apply_version
                , cr_c, "", Double.valueOf(version)
                , showName, true, extras
        );
        fileDownloadInfor.mAutoDownload = true;
        return fileDownloadInfor;
    }

    private void addAndDownloadTTS(FileDownloadInfor fileDownloadInfor) {
        // The only-download flag is set before the record is added, so the manager stores the
        // current value.
        setIsTTSOnlyDownload(fileDownloadInfor);
        FileDownload fileProperty = FileDownloadManager.getInstance().add(fileDownloadInfor);

        // A null from add means nothing is started. Otherwise the manager's own record is passed
        // on, not the argument.
        if (fileProperty != null) {
            downloadTTS(fileProperty.mFileProperty);
        }
    }

    /**下载/更新TTS插件*/
    public void downloadTTS(FileDownloadInfor fileDownloadInfor) {
        // The decision uses the manager's record at the fixed plugin_tts path, whatever path the
        // argument carries.
        String downloadFullPath = FileDownloadConfig.getDownloadFullPath("plugin_tts");
        FileDownloadInfor fileProperty = FileDownloadManager.getInstance().getProperty(downloadFullPath);
        LOG.D("ttttt", "fileProperty:" + (fileProperty == null ? null : fileProperty.mDownloadURL));
        if (fileProperty == null) {
            try {
                // The file name after the last separator is used to find the old-version zip. The
                // rename happens only when the new path is missing and the old zip exists; the
                // empty branch covers every other case.
                String path = downloadFullPath.substring(downloadFullPath.lastIndexOf(File.separator) + 1);
                if (FILE.isExist(downloadFullPath)
                        || !FILE.isExist(PluginUtil.getOldVersionZipPath(path))) {
                } else {
                    FILE.rename(PluginUtil.getOldVersionZipPath(path), downloadFullPath);
                }
            } catch (IndexOutOfBoundsException e) {
                LOG.e(e);
            }

            // The zip is already on disk, so it is registered as finished (status 4) without
            // downloading again, and the bean is refreshed.
            if (FILE.isExist(downloadFullPath)) {
                if (fileDownloadInfor != null) {
                    setIsTTSOnlyDownload(fileDownloadInfor);
                    fileDownloadInfor.mDownload_INFO.downloadStatus = 4;
                    FileDownloadManager.getInstance().add(fileDownloadInfor, 4);
                    invalidateStatus(fileDownloadInfor);
                }
            } else {
                if (fileDownloadInfor != null) {
                    // No local zip exists, so a fresh copy of the argument is queued and started.
                    startDownloadFile(addChildren2Download(fileDownloadInfor));
                }
            }
        } else {
            AbsPlugin plugin = PluginFactory.createPlugin(fileProperty.mFileName);
            int downloadStatus = fileProperty.mDownload_INFO.downloadStatus;
            // The existing task is left alone unless its status is 0 or 2, or it is a finished
            // (4), non-only-download task whose plugin reports an update. Example: status 4, not
            // only-download, plugin present with an update, so the else branch restarts the
            // download.
            if (downloadStatus != 0 && downloadStatus != 2
                    && (fileProperty.isIsOnlyDownload()
                    || fileProperty.mDownload_INFO.downloadStatus != 4
                    || plugin == null
                    || !plugin.hasUpdate(PluginUtil.getPluginNewestVersion(fileProperty.mFileName)))) {
                // A finished task only has the bean refreshed; a task in any other status is left
                // untouched.
                if (fileProperty.mDownload_INFO.downloadStatus == 4) {
                    invalidateStatus(fileProperty);
                }
            } else {
                // The old task is cancelled unless its status is 2, then a fresh copy is started.
                if (fileProperty.mDownload_INFO.downloadStatus != 2) {
                    FileDownloadManager.getInstance().cancel(downloadFullPath, true);
                }

                if (fileDownloadInfor != null) {
                    startDownloadFile(addChildren2Download(fileDownloadInfor));
                }
            }
        }
    }

    /**
     * 通过刷新的TTS信息，调整TTS下载状态
     */
    private void invalidateStatus(FileDownloadInfor fileDownloadInfor) {
        // With no record given, the state is rebuilt from files. The old-version zip is first
        // moved to the current path. Then, if the plugin is installed or the zip exists, a
        // finished record is built from slideRowTts. If slideRowTts is null, addChildren2Download
        // returns null and the bean is not touched.
        if (fileDownloadInfor == null) {
            if (!FILE.isExist(FileDownloadConfig.getDownloadFullPath("plugin_tts"))
                    && FILE.isExist(PluginUtil.getOldVersionZipPath("plugin_tts"))) {
                FILE.rename(PluginUtil.getOldVersionZipPath("plugin_tts"), FileDownloadConfig.getDownloadFullPath("plugin_tts"));
            }
            AbsPlugin pluginNew = PluginFactory.createPlugin("plugin_tts");
            if (pluginNew.isInstall(0.0, false)
                    || FILE.isExist(FileDownloadConfig.getDownloadFullPath("plugin_tts"))) {
                fileDownloadInfor = addChildren2Download(slideRowTts);
                if (fileDownloadInfor != null) {
                    fileDownloadInfor.mDownload_INFO.downloadStatus = 4;
                    FileDownloadManager.getInstance().add(fileDownloadInfor, 4);
                }
            }
        }
        if (fileDownloadInfor != null) {
            if (ttsDownloadBean != null) {

                //下载分比例
                float fileProgress = DOWNLOAD_INFO.createDownloadProgress(fileDownloadInfor.mDownload_INFO.fileTotalSize, fileDownloadInfor.mDownload_INFO.fileCurrSize);

                //下载进度
                ttsDownloadBean.setProgress(String.valueOf((int) Math.ceil(fileProgress * 100)));

            }
            int downloadStatus = fileDownloadInfor.mDownload_INFO.downloadStatus;
            // Statuses 4 and 5 go through invalidateFinish, which replaces them with 5, 6, 7 or 0.
            if (fileDownloadInfor.mDownload_INFO.downloadStatus == 4
                    || fileDownloadInfor.mDownload_INFO.downloadStatus == 5) {
                downloadStatus = invalidateFinish(fileDownloadInfor);
            }
            //更新下载状态
            if (ttsDownloadBean != null) {
                // The bean is updated only after getDownloadStatus has created it.
                ttsDownloadBean.setStatus(downloadStatus);
            }

        }
    }

    private int invalidateFinish(FileDownloadInfor fileDownloadInfor) {
        // Stays -1 when slideRowTts is missing or its version is not numeric, and is passed to
        // hasUpdate as is.
        double pluginNewestVersion = -1;
        try {
            if (slideRowTts != null && !TextUtils.isEmpty(slideRowTts.mVersion)) {
                pluginNewestVersion = Double.parseDouble(slideRowTts.mVersion);
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        // Records that fail isCRC, or whose plugin cannot be created, give 0.
        if (fileDownloadInfor != null && fileDownloadInfor.isCRC()) {
            AbsPlugin plugin = PluginFactory.createPlugin(fileDownloadInfor.mFileName);
            if (plugin != null) {
                // If an update is available and the task is not only-download, the record is
                // marked finished and the method returns 5 when checkInstall holds, otherwise 7.
                if (plugin.hasUpdate(pluginNewestVersion) && !fileDownloadInfor.isIsOnlyDownload()) {
                    fixDownloadStatus(fileDownloadInfor);
                    if (PluginLoader.getInstance().checkInstall(plugin)) {
                        return 5;
                    } else {
                        return 7;
                    }
                } else if (plugin.isInstall(0.0, false) && !fileDownloadInfor.isIsOnlyDownload()) {
                    fixDownloadStatus(fileDownloadInfor);
                    return 6;
                } else if (FILE.isExist(FileDownloadConfig.getDownloadFullPath(fileDownloadInfor.mFileName))) {
                    PluginLoader.getInstance().install(plugin, fileDownloadInfor);
                    return 5;
                } else {
                    // The zip is gone, so the record is reset and the bean recomputed; this method
                    // still returns 0, and the caller writes that 0 over the bean's status.
                    fileDownloadInfor.mDownload_INFO.reset();
                    invalidateStatus(fileDownloadInfor);
                }
            }
        }
        return 0;
    }

    private void fixDownloadStatus(FileDownloadInfor fileDownloadInfor) {
        // The manager is written to only when the status actually changes to 4.
        if (fileDownloadInfor != null && fileDownloadInfor.mDownload_INFO.downloadStatus != 4) {
            fileDownloadInfor.mDownload_INFO.downloadStatus = 4;
            FileDownloadManager.getInstance().add(fileDownloadInfor);
        }
    }

    public SlideRowChildren getTTSPluginData() {
        // Keeps the first child named "plugin_tts" in slideRowTts for later status work. If the
        // row or child is missing, null is returned and the earlier cached value is kept.
        SlideRow slideRowTts = SlideDataManager.getInstance().getPluginRow();
        if (slideRowTts == null) {
            return null;
        }
        SlideRowChildren tts = null;
        ArrayList<SlideRowChildren> slideRowChildren = slideRowTts.mArrayList;
        for (SlideRowChildren children : slideRowChildren) {
            if (children.mName.equals("plugin_tts")) {
                tts = children;
                this.slideRowTts = children;
                break;
            }
        }
        return tts;
    }

    /**
     * Returns null for empty input or any parse failure, including a missing body or a bad
     * version.
     */
    private FileDownloadInfor getFileDownloadInfoFromJson(String json) {
        FileDownloadInfor fileDownloadInfor=null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject responseJson = new JSONObject(json);
                JSONObject body = responseJson.optJSONObject("body");
                fileDownloadInfor = parseDownloadInfo(body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return fileDownloadInfor;
    }

    /**
     * Returns null on any exception, for example when mVersion is not numeric. The CRC goes both
     * into the constructor and into mCRC.
     */
    private FileDownloadInfor addChildren2Download(SlideRowChildren children) {
        try {
            FileDownloadInfor fileDownloadInfor;
            double version = Double.parseDouble(children.mVersion);
            LOG.D("ttttt", "version:" + version);
            LOG.D("ttttt", children.mURL);
            fileDownloadInfor = new FileDownloadInfor(
                    17
                    , FileDownloadConfig.getDownloadFullPath(children.mName)
                    , 0
                    , children.mURL
                    , children.mIconURL
                    , children.mName
                    , ""
                    , children.mApplyVersion
                    , children.mCRC
                    , "", version, children.mShowName
                    , true, null);
            fileDownloadInfor.mCRC = children.mCRC;
            //TTS插件下载
            setIsTTSOnlyDownload(fileDownloadInfor);
            return fileDownloadInfor;
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    /**
     * Copies the download URL, icon, name, version and CRC into a new record whose path comes from
     * FileDownloadConfig; apply version and the CRC argument are left blank. Returns null if
     * copying throws.
     */
    private FileDownloadInfor addChildren2Download(FileDownloadInfor source) {
        try {
            FileDownloadInfor fileDownloadInfor;
            double version = source.mVersion;
            fileDownloadInfor = new FileDownloadInfor(
                    17
                    , FileDownloadConfig.getDownloadFullPath(source.mFileName)
                    , 0
                    , source.mDownloadURL
                    , source.mIConURL
                    , source.mFileName
                    , ""
                    , ""
                    , ""
                    , "", version, source.mShowName
                    , true, null);
            fileDownloadInfor.mCRC = source.mCRC;
            setIsTTSOnlyDownload(fileDownloadInfor);
            return fileDownloadInfor;
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    private void startDownloadFile(FileDownloadInfor fileDownloadInfor) {
        FileDownload fileProperty = FileDownloadManager.getInstance().add(fileDownloadInfor);
        if (fileProperty != null) {
            // The download is started by the record's file path as the manager stored it.
            FileDownloadManager.getInstance().start(fileProperty.mFileProperty.getFilePath());
        }
    }

    /**改变下载状态*/
    public void changeDownloadStatus() {
        if (slideRowTts != null) {
            if (ttsDownloadBean != null) {
                // changeStatus is called only when the bean shows status 1 and slideRowTts is
                // known.
                if (ttsDownloadBean.getStatus() == 1) {
                    FileDownloadManager.getInstance().changeStatus(FileDownloadConfig.getDownloadFullPath(slideRowTts.mName));
                }
            }
        }
    }

    public interface OnPluginInfoDownLoadListener {
        void onPluginInfoDownLoad(FileDownloadInfor fileDownloadInfor);
    }

    private void setIsTTSOnlyDownload(FileDownloadInfor fileDownloadInfor) {
        if (fileDownloadInfor == null) {
            return;
        }
        // The only-download flag follows TTSEntryUtils.isInTTS() at the moment of the call.
        fileDownloadInfor.setIsOnlyDownload(TTSEntryUtils.isInTTS());
    }


    public void downloadTTS() {
        // The TTSilentS download starts here as well whenever it is not yet done.
        if (!TTSilentSDownloadManager.getInstance().isDownloaded()) {
            TTSilentSDownloadManager.getInstance().startDownload();
        }
        if (fileDownloadInfor != null) {
            setIsTTSOnlyDownload(fileDownloadInfor);
            FileDownload fileProperty = FileDownloadManager.getInstance().add(fileDownloadInfor);
            if (fileProperty != null) {
                downloadTTS(fileProperty.mFileProperty);
            }
        } else {
            // With no details yet, they are fetched from the server first and then handed to
            // addAndDownloadTTS. On Android below 6.0, startDownloadTTS returns at once, so
            // nothing happens.
            startDownloadTTS(this::addAndDownloadTTS);
        }
    }
}
