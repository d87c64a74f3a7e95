/*
 * A serializable description of one downloadable file: its type code, display fields, checksum
 * text, version, and a DOWNLOAD_INFO holding path, URL, size and status. Constructors derive the
 * path from the file name when none is given. toBaseStr and toPropertyJson write fields as JSON
 * under the J_ key names, and toJSONObject wraps the latter as Base plus Ext. toBaseProperty reads
 * the base keys back into a new instance. switchValue copies descriptive fields from another
 * instance onto this one while keeping its download state.
 */
package com.torbedor.iReader.fileDownload;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.tools.FILE;

import java.io.Serializable;

import org.json.JSONObject;

public class FileDownloadInfor
    implements Serializable
{

    public static final String J_BASE = "Base";
    public static final String J_CATEGORY = "Category";
    public static final String J_DOWNLOAD_APPLYVER = "ApplyVersion";
    public static final String J_DOWNLOAD_CRC = "CRC";
    public static final String J_DOWNLOAD_DOWNLOADSTATUS = "DownloadStatus";
    public static final String J_DOWNLOAD_FILENAME = "FileName";
    public static final String J_DOWNLOAD_FILESIZE = "FileSize";
    public static final String J_DOWNLOAD_FILETYPE = "Type";
    public static final String J_DOWNLOAD_ICON_URL = "IconUrl";
    public static final String J_DOWNLOAD_INTRO = "Introduce";
    public static final String J_DOWNLOAD_ISRANGE = "isRange";
    public static final String J_DOWNLOAD_SHOWNAME = "Name";
    public static final String J_DOWNLOAD_SHOWSIZE = "ShowSize";
    public static final String J_DOWNLOAD_SHOW_STATUS = "ShowStatus";
    public static final String J_DOWNLOAD_URL = "Url";
    public static final String J_DOWNLOAD_VER = "Version";
    public static final String J_EXT = "Ext";
    public static final String J_PREVIEW_IMG = "PreviewImg";
    /**
     * Type codes stored in mType; FileDownload checks PROPERTY_TYPE_APK to decide its APK-specific
     * handling.
     */
    public static final int PROPERTY_TYPE_APK = 6;
    public static final int PROPERTY_TYPE_BOOKSHELF_BOOK = 9;
    public static final int PROPERTY_TYPE_COMP = 17;
    public static final int PROPERTY_TYPE_FONT = 1;
    public static final int PROPERTY_TYPE_FONT_EN = 7;
    public static final int PROPERTY_TYPE_FONT_VIP = 12;
    public static final int PROPERTY_TYPE_OTHER = 4096;
    public static final int PROPERTY_TYPE_PLUGIN_WEB = 8;
    public static final int PROPERTY_TYPE_SKIN = 2;
    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -4090033680016780124L;
    public String mApplyVer;
    public boolean mAutoDownload;
    public String mCRC;
    public String mCategory;
    /**
     * Path, URL, total size and status of the transfer itself; FileDownload is initialised from
     * this object.
     */
    public DOWNLOAD_INFO mDownload_INFO;
    /**
     * Kept apart from the URL inside mDownload_INFO; switchValue and toPropertyJson use this field
     * only.
     */
    public String mDownloadURL;
    public DownloadExtras mFileInforExt;
    public String mFileName;
    public String mIConURL;
    public String mIntroduce;
    /**
     * Defaults to false and is read and written only through its accessors.
     */
    public boolean mIsOnlyDownload;
    public boolean mNeedBuy;
    public String mPreviewImg;
    public String mShowName;
    public String mShowSize;
    public boolean mShowStatus;
    public long mStartDownloadTime;
    public int mType;
    public double mVersion;
    public boolean isRange;

    /**
     * The main constructor, to which the other two delegate. A null or empty filePath is replaced
     * by FileDownloadConfig.getDownloadFullPath(fileName) before the DOWNLOAD_INFO is built, and
     * mShowStatus starts true whatever the input.
     */
    public FileDownloadInfor(int type, String filePath, int fileTotalSize, String downloadURL, String iconURL, String fileName, 
            String showSize, String applyVersion, String crc, String introduce, double version, String showName, 
            boolean range, DownloadExtras extras, String category, String previewImg)
    {
        mIsOnlyDownload = false;
        mType = type;
        mDownloadURL = downloadURL;
        mIConURL = iconURL;
        mFileName = fileName;
        mShowSize = showSize;
        mApplyVer = applyVersion;
        mCRC = crc;
        mIntroduce = introduce;
        mVersion = version;
        mShowName = showName;
        isRange = range;
        mShowStatus = true;
        mFileInforExt = extras;
        mCategory = category;
        mPreviewImg = previewImg;
        if (filePath == null || filePath.equals(""))
        {
            filePath = FileDownloadConfig.getDownloadFullPath(fileName);
        }
        mDownload_INFO = new DOWNLOAD_INFO(filePath, downloadURL, fileTotalSize, range, true);
        mStartDownloadTime = System.currentTimeMillis();
    }

    public FileDownloadInfor(int type, String filePath, String downloadURL, String iconURL, String fileName, String showSize, 
            double version, String showName, boolean range)
    {
        // Short form: total size 0, empty applyVersion, crc and introduce, no extras, and (through
        // the next constructor) null category and previewImg.
        this(type, filePath, 0, downloadURL, iconURL, fileName, showSize, "", "", "", version, showName, range, null);
    }

    public FileDownloadInfor(int type, String filePath, int fileTotalSize, String downloadURL, String iconURL, String fileName, 
            String showSize, String applyVersion, String crc, String introduce, double version, String showName, 
            boolean range, DownloadExtras extras)
    {
        this(type, filePath, fileTotalSize, downloadURL, iconURL, fileName, showSize, applyVersion, crc, introduce, version, showName, range, extras, null, null);
    }

    /**
     * Only Type is required: a missing or non-integer Type makes getInt throw, and the method
     * returns null. FileName, Url and FileSize are not read, so the result has an empty name and
     * URL and size 0, and its status is forced to 0.
     */
    protected static FileDownloadInfor toBaseProperty(JSONObject jsonobject)
    {
        try
        {
            int type = jsonobject.getInt("Type");
            String iconURL = jsonobject.optString("IconUrl", "");
            boolean showStatus;
            // The value defaults to 1; only exactly 1 means shown, so 0 or 2 both give false.
            if (jsonobject.optInt("ShowStatus", 1) == 1)
            {
                showStatus = true;
            } else
            {
                showStatus = false;
            }
            String showSize = jsonobject.optString("ShowSize", "");
            String applyVersion = jsonobject.optString("ApplyVersion", "");
            String crc = jsonobject.optString("CRC", "");
            String introduce = jsonobject.optString("Introduce", "");
            double version = jsonobject.optDouble("Version", 0.0D);
            String showName = jsonobject.optString("Name", "");
            boolean range = jsonobject.optBoolean("isRange", true);
            // Falls back to the localized default category string when the key is absent.
            String category = jsonobject.optString("Category", APP.getString(R.string.theme_default_category));
            String previewImg = jsonobject.optString("PreviewImg", "");
            FileDownloadInfor info = new FileDownloadInfor(type, "", 0, "", iconURL, "", showSize, applyVersion, crc, introduce, version, showName, range, null, category, previewImg);
            info.mDownload_INFO.downloadStatus = 0;
            info.mShowStatus = showStatus;
            return info;
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof FileDownloadInfor))
        {
            return false;
        }
        // Identity is the file name alone; an instance whose mFileName is empty equals nothing,
        // not even itself.
        return !TextUtils.isEmpty(((FileDownloadInfor) (obj)).mFileName) && ((FileDownloadInfor) (obj)).mFileName.equals(mFileName);
    }

    public String getFilePath()
    {
        if (mDownload_INFO == null)
        {
            return "";
        } else
        {
            return mDownload_INFO.filePathName;
        }
    }

    public boolean isCRC()
    {
        if (FILE.isExist(FileDownloadConfig.getDownloadFullPath(mFileName)) && !TextUtils.isEmpty(mCRC))
        {
            mCRC.equals("0");
        }
        return true;
    }

    public boolean isIsOnlyDownload()
    {
        return mIsOnlyDownload;
    }

    public void setIsOnlyDownload(boolean flag)
    {
        mIsOnlyDownload = flag;
    }

    /**
     * A null argument is ignored. mType, mDownload_INFO, mStartDownloadTime, mIsOnlyDownload and
     * mNeedBuy are kept; mFileInforExt ends up referring to the same extras object as the other
     * instance.
     */
    public void switchValue(FileDownloadInfor filedownloadinfor)
    {
        if (filedownloadinfor == null)
        {
            return;
        }
        mAutoDownload = filedownloadinfor.mAutoDownload;
        isRange = filedownloadinfor.isRange;
        mDownloadURL = filedownloadinfor.mDownloadURL;
        mApplyVer = filedownloadinfor.mApplyVer;
        mCRC = filedownloadinfor.mCRC;
        mIConURL = filedownloadinfor.mIConURL;
        mIntroduce = filedownloadinfor.mIntroduce;
        mShowName = filedownloadinfor.mShowName;
        mShowSize = filedownloadinfor.mShowSize;
        mFileInforExt = filedownloadinfor.mFileInforExt;
        mFileName = filedownloadinfor.mFileName;
        mVersion = filedownloadinfor.mVersion;
        mShowStatus = filedownloadinfor.mShowStatus;
        mCategory = filedownloadinfor.mCategory;
        mPreviewImg = filedownloadinfor.mPreviewImg;
    }

    /**
     * Writes the same twelve keys that toBaseProperty reads. A null field, such as category from
     * the short constructors, leaves its key out, so reading it back yields the default. Any JSON
     * failure returns an empty string.
     */
    protected String toBaseStr()
    {
        try
        {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("Type", mType);
            jsonobject.put("IconUrl", mIConURL);
            jsonobject.put("ShowStatus", mShowStatus ? 1 : 0);
            jsonobject.put("ShowSize", mShowSize);
            jsonobject.put("ApplyVersion", mApplyVer);
            jsonobject.put("CRC", mCRC);
            jsonobject.put("Introduce", mIntroduce);
            jsonobject.put("Version", mVersion);
            jsonobject.put("Name", mShowName);
            jsonobject.put("isRange", isRange);
            jsonobject.put("Category", mCategory);
            jsonobject.put("PreviewImg", mPreviewImg);
            return jsonobject.toString();
        }
        catch (Exception exception)
        {
            return "";
        }
    }

    /**
     * Produces an object with Base set to the property fields and Ext set to the extras JSON or an
     * empty object. It returns null when toPropertyJson fails or extras conversion throws, so
     * callers get both parts or nothing.
     */
    protected JSONObject toJSONObject()
    {
        try
        {
            JSONObject jsonobject = new JSONObject();
            JSONObject jsonobject1 = toPropertyJson();
            if (jsonobject1 == null)
            {
                return null;
            }
            jsonobject.put("Base", jsonobject1);
            if (mFileInforExt == null)
            {
                jsonobject.put("Ext", new JSONObject());
            } else
            {
                jsonobject.put("Ext", mFileInforExt.toJson());
            }
            return jsonobject;
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    /**
     * Writes the base keys plus FileName, DownloadStatus, FileSize and Url. A null mDownload_INFO
     * throws inside the try, so null is returned.
     */
    protected JSONObject toPropertyJson()
    {
        try
        {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("Type", mType);
            jsonobject.put("IconUrl", mIConURL);
            jsonobject.put("ShowStatus", mShowStatus ? 1 : 0);
            jsonobject.put("ShowSize", mShowSize);
            jsonobject.put("ApplyVersion", mApplyVer);
            jsonobject.put("CRC", mCRC);
            jsonobject.put("Introduce", mIntroduce);
            jsonobject.put("Version", mVersion);
            jsonobject.put("Name", mShowName);
            jsonobject.put("isRange", isRange);
            jsonobject.put("Category", mCategory);
            jsonobject.put("PreviewImg", mPreviewImg);
            jsonobject.put("FileName", mFileName);
            jsonobject.put("DownloadStatus", mDownload_INFO.downloadStatus);
            jsonobject.put("FileSize", mDownload_INFO.fileTotalSize);
            jsonobject.put("Url", mDownloadURL);
            return jsonobject;
        }
        catch (Exception exception)
        {
            return null;
        }
    }

    /** Whether the download has finished (status 4). */
    public boolean isCompleted()
    {
        return mDownload_INFO != null && mDownload_INFO.downloadStatus == FileDownloadListener.STATUS_COMPLETE;
    }
}
