package com.torbedor.iReader.core.drm;

import com.torbedor.iReader.app.PATH;

/** Where an online book's DRM key is kept: beside its chapters, CHAP/<book>/<book>.key. */
public class DrmKeyUtil {
    public static String getKeyPath(int bookId) {
        return PATH.getChapDir() + bookId + "/" + bookId + ".key";
    }

    /** The key a chapter's DRM is kept and asked under. */
    public static String buildKey(int bookId, int chapterId) {
        return bookId + "_" + chapterId;
    }
}
