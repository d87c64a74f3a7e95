/*
 * Rebuilds the core's catalog from a list of serialized EPUB chapter items. Entries are written as
 * a clear, a start, then an item and a data record for each chapter, then a closing call. Items
 * that are null or not SerialEpubChapterItem are skipped.
 */
package com.torbedor.iReader.read.TtsNew.download;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.read.Book.BaseBook;

import java.util.List;

/**
 * 逐章式epub的目录下载
 */
class SerializedEpubCatalogDownload extends CatalogDownload {
    public SerializedEpubCatalogDownload(BaseBook book) {
        super(book);
    }

    /**
     * Returns null for a null or empty array; each entry is trimmed and parsed, and any
     * non-numeric entry becomes -1. For example, {"12", " x", "7"} gives {12, -1, 7}.
     */
    private static int[] convertToArrayInt(String[] strs) {
        if (strs == null || strs.length == 0) {
            return null;
        }
        int[] value = new int[strs.length];
        for (int i = 0; i < strs.length; i++) {
            try {
                value[i] = Integer.parseInt(strs[i].trim());
            } catch (NumberFormatException e) {
                value[i] = -1;
            }
        }
        return value;
    }

    @Override
    protected boolean applyChapList(List<ChapterItem> mChapList) {
        int size = mChapList.size();
        // An empty list returns false and leaves the existing catalog untouched.
        if (size <= 0) {
            return false;
        }
        // The catalog is cleared before the start call so old entries are not mixed with the new
        // ones.
        mBaseCore.clearCatalogList();
        mBaseCore.addCatalogStart(mBook.getBookId(), mBook.getCatalogVersion());
        for (int i = 0; i < size; i++) {
            ChapterItem item = mChapList.get(i);
            if (item == null || !(item instanceof SerialEpubChapterItem)) {
                continue;
            }
            SerialEpubChapterItem serialEpubChapterItem = (SerialEpubChapterItem) item;
            mBaseCore.addCatalogItem(serialEpubChapterItem.mName, serialEpubChapterItem.mWordCount, serialEpubChapterItem.getChapIndex(), serialEpubChapterItem.getEditVersion(),
                    serialEpubChapterItem.isDeleted());
            // A null file list is replaced with "" so split works; "".split(";") yields one empty
            // string, so the data record still gets a one-element array.
            if (serialEpubChapterItem.mChapFiles == null) {
                serialEpubChapterItem.mChapFiles = "";
            }
            // Empty word or size strings are passed as null arrays rather than empty ones.
            int[] c_words = TextUtils.isEmpty(serialEpubChapterItem.mChapWords) ? null : convertToArrayInt(serialEpubChapterItem.mChapWords.split(";"));
            int[] c_size = TextUtils.isEmpty(serialEpubChapterItem.mChapSizes) ? null : convertToArrayInt(serialEpubChapterItem.mChapSizes.split(";"));
            mBaseCore.addCatalogData(serialEpubChapterItem.getChapIndex(), serialEpubChapterItem.mLevel, serialEpubChapterItem.mChapFiles.split(";"),
                    c_words, c_size);
        }
        mBaseCore.addCatalogOver();
        return true;
    }
}
