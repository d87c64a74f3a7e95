package com.torbedor.iReader.bookshelf.item;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.tools.FILE;

import java.io.File;


/**
 * A row of the local file browser (FileScanTask, FileLocalManager): a scanned file, or a header row
 * (mUIType 1) holding the letter or "dir" title the rows under it share.
 */
public class FileItem {
    public static final int UI_TYPE_CONTENT = 0;
    public static final int UI_TYPE_LABEL = 1;

    public String mTitle;
    public int mUIType = UI_TYPE_CONTENT;
    public String mPY;
    public boolean mSelected;
    public boolean mImport;

    private File mFile;
    private String mName;

    public FileItem() {
    }

    public FileItem(File file) {
        setFile(file, null);
    }

    /** Points the row at file; name is the shown name, the file's name without its extension when null. */
    public void setFile(File file, String name) {
        mFile = file;
        mName = name != null ? name : FILE.getNameNoPostfix(file.getAbsolutePath());
        mPY = core.getPinYinStr(mName);
    }

    public boolean isLabel() {
        return mUIType == UI_TYPE_LABEL;
    }

    public boolean isDirectory() {
        return mFile != null && mFile.isDirectory();
    }

    /** A file row whose file holds something; header rows, folders and empty files cannot go to the shelf. */
    public boolean canImport() {
        return !isLabel() && mFile != null && mFile.isFile() && mFile.length() > 0;
    }

    public String getFullPath() {
        return mFile == null ? null : mFile.getAbsolutePath();
    }

    public String getName() {
        return mName;
    }

    /** The folder holding the file, e.g. "/sdcard/a" for "/sdcard/a/b.txt". */
    public String getDirName() {
        return mFile == null ? null : mFile.getParent();
    }

    public long getSize() {
        return mFile == null ? 0 : mFile.length();
    }

    public long getModifiedTime() {
        return mFile == null ? 0 : mFile.lastModified();
    }
}
