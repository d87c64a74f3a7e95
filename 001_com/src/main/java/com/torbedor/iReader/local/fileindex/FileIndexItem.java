/*
 * Holds one book file entry for the local file index list. Fastjson writes only mName, under the
 * key "name"; every other field and getter is excluded from JSON. updateFile fills the path, the
 * name without extension and the pinyin string from a File, and the path-based getters read them
 * afterwards. Each item serves as either a content row or a section title row, and mUIType tells
 * the two apart.
 */
package com.torbedor.iReader.local.fileindex;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.bookshelf.item.BookFileInfo;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.Serializable;

public final class FileIndexItem implements Serializable, BookFileInfo {
    @JSONField(serialize = false)
    private static final long serialVersionUID = 6684529284334181044L;
    @JSONField(serialize = false)
    public transient static final int UI_TYPE_TITLE = 1;
    @JSONField(serialize = false)
    public transient static final int UI_TYPE_CONTENT = 0;

    @JSONField(name = "name")
    public String mName;

    /**
     * Starts as an empty string, so the string calls in getFile and getDirName do not throw before
     * updateFile has run.
     */
    @JSONField(serialize = false)
    public String mFilePath = "";
    @JSONField(serialize = false)
    public transient String mFileName;
    @JSONField(serialize = false)
    public long mFileSize;
    @JSONField(serialize = false)
    public long mCreateTime;
    @JSONField(serialize = false)
    public int mBookType;
    @JSONField(serialize = false)
    public String mPY;

    @JSONField(serialize = false)
    public transient boolean mIsInServer;
    @JSONField(serialize = false)
    public transient boolean mIsImport;
    @JSONField(serialize = false)
    public transient boolean mIsSended;
    @JSONField(serialize = false)
    public transient boolean mSelect;
    /**
     * Section label character: FileIndexListView passes values 1 to 4 to
     * FileLocalUtils.getRangeLabel and shows any other char as itself.
     */
    @JSONField(serialize = false)
    public transient char mTitle;
    @JSONField(serialize = false)
    public int mUploadStatus;
    @JSONField(serialize = false)
    public long mUploadSize;
    @JSONField(serialize = false)
    public long mTotalSize;

    /**
     * Every item is a content row unless it is set to UI_TYPE_TITLE, which isTitle checks.
     */
    @JSONField(serialize = false)
    public transient int mUIType = UI_TYPE_CONTENT;

    @JSONField(serialize = false)
    public boolean isTitle() {
        return mUIType == UI_TYPE_TITLE;
    }

    @JSONField(serialize = false)
    public File getFile() {
        // A path ending in ".zyepub" resolves to its parent, so "/a/b/x.zyepub" gives the
        // directory "/a/b".
        if (mFilePath.endsWith(".zyepub")) {
            return new File(mFilePath).getParentFile();
        } else {
            return new File(mFilePath);
        }
    }
    @JSONField(serialize = false)
    public void updateFile(File file) {
        // A null file returns early and leaves the previous path, name and pinyin unchanged.
        if (file == null) {
            return;
        } else {
            // Any exception is only printed, so mFilePath and mFileName may already be updated
            // while mPY keeps its old value.
            try {
                mFilePath = file.getAbsolutePath();
                mFileName = FILE.getNameNoPostfix(mFilePath);
                mPY =  core.getPinYinStr(mFileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JSONField(serialize = false)
    public String getDirName() {
        // Keeps the trailing slash: "/sd/books/a.txt" gives "/sd/books/". With no slash,
        // lastIndexOf returns -1, so the result is "".
        return mFilePath.substring(0, mFilePath.lastIndexOf("/") + 1);
    }
    @JSONField(serialize = false)
    @Override
    public String getFullPath() {
        return mFilePath;
    }


    @JSONField(serialize = false)
    @Override
    public String getAbsolutePath() {
        return mFilePath;
    }

    @JSONField(serialize = false)
    public int getViewMode() {
        return mBookType;
    }
    @JSONField(serialize = false)
    @Override
    public boolean isPDF() {
        return mBookType == 12;
    }
    @JSONField(serialize = false)
    @Override
    public boolean isCHM() {
        return mBookType == 3;
    }
    @JSONField(serialize = false)
    @Override
    public boolean isHTML() {
        return mBookType == 4;
    }
    @JSONField(serialize = false)
    @Override
    public int getBookType() {
        return mBookType;
    }
    @JSONField(serialize = false)
    @Override
    public boolean isOffice() {
        // True for every book type from 14 through 22 inclusive.
        return mBookType == 14 || mBookType == 15
                || mBookType == 16 || mBookType == 17
                || mBookType == 18 || mBookType == 19
                || mBookType == 20 || mBookType == 21
                || mBookType == 22;
    }
    @JSONField(serialize = false)
    @Override
    public boolean isHWN() {
        return mBookType == 29;
    }

    @JSONField(serialize = false)
    public boolean isImport() {
        return mIsImport;
    }
}
