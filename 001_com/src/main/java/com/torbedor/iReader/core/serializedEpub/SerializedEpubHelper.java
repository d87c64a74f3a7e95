package com.torbedor.iReader.core.serializedEpub;

import com.torbedor.iReader.app.PATH;

import java.io.File;

import db.BookCacheManager;

/**
 * Serialized (chapter by chapter) EPUB books: the keys their downloads run under in BookCacheManager,
 * and their files under PATH.getSerializedEpubBookDir.
 */
public class SerializedEpubHelper {

    /** A chapter the reader waits for. */
    public static String getDownloadKey(String bookId) {
        return "serial_chap_" + bookId;
    }

    /** A pack of chapters being downloaded. */
    public static String getPackDownloadKey(String bookId) {
        return "serial_pack_" + bookId;
    }

    /** The chapters kept for reading offline. */
    public static String getChapDownloadKey(String bookId) {
        return "serial_cache_" + bookId;
    }

    /** The whole book's pack, once got. */
    public static String getFullPackKey(String bookId) {
        return "serial_full_pack_" + bookId;
    }

    /** A pack of chapters, once got. */
    public static String getChapPackKey(String bookId) {
        return "serial_chap_pack_" + bookId;
    }

    /** Whether the book has any EPUB file on disk (a chapter or its public resources). */
    public static boolean hasLocalEpub(int bookId) {
        File[] files = new File(PATH.getSerializedEpubBookDir(bookId)).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".epub")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The reader closed the book: its downloads the reader waited for stop. */
    public static void releaseBook(int bookId) {
        BookCacheManager.getInstance().cancelDownload(getDownloadKey(String.valueOf(bookId)));
        BookCacheManager.getInstance().cancelDownload(getPackDownloadKey(String.valueOf(bookId)));
    }
}
