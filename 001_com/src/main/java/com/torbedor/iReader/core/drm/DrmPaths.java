package com.torbedor.iReader.core.drm;

import com.torbedor.iReader.app.PATH;

/**
 * Where the DRM tokens of a book are kept, beside its chapters: the token's record (token, message type, VIP code, as
 * the server sent them) and the decoded token, for the whole book (bookId.drm, and bookId.key, the key EpubBook opens
 * the book with) or for one chapter.
 */
public class DrmPaths {

    private static String getBookDir(int bookId) {
        return PATH.getChapDir() + bookId + "/";
    }

    public static String getBookDrmPath(int bookId) {
        return getBookDir(bookId) + bookId + ".drm";
    }

    public static String getBookTokenPath(int bookId) {
        return DrmKeyUtil.getKeyPath(bookId);
    }

    public static String getChapterDrmPath(int bookId, int chapterId) {
        return getBookDir(bookId) + chapterId + ".drm";
    }

    public static String getChapterTokenPath(int bookId, int chapterId) {
        return getBookDir(bookId) + chapterId + ".token";
    }
}
