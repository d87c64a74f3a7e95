package com.torbedor.iReader.core.serializedEpub;

import db.BookCacheManager;

/** Serialized (chapter by chapter) EPUB books as a whole. */
public class SerializedEpubManager {

    /** Whether chapters of the book are being downloaded (a chapter pack or the chapters kept offline). */
    public static boolean isDownloading(int bookId) {
        String id = String.valueOf(bookId);
        BookCacheManager cache = BookCacheManager.getInstance();
        return cache.hasTask(SerializedEpubHelper.getPackDownloadKey(id))
                || cache.hasTask(SerializedEpubHelper.getChapDownloadKey(id));
    }
}
