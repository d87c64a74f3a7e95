package com.torbedor.iReader.core.download.logic;

import java.util.List;

/** Where one kind of download keeps its files: the book folders, chapter files, caches and lists. */
public interface DownloadStorage {
    String getChapterCachePath(String id, int chapter);

    String getBookDir(String id);

    List<String> listBookDirs();

    String getBookDirById(int id);

    String getCacheDir();

    String getChapterIndexPath(String id, int chapter);

    List<String> listCacheFiles();

    String getChapterTempPath(String id, int chapter);

    List<Integer> listDownloadedIds(String id);

    String getBookInfoPath(String id);

    String getBookInfoPathById(int id);

    String getCoverPath(int id);

    String buildEpubPath(String id, int chapter);

    String getBaseDir();

    String getCpsPath(String id);

    String getRootDir();
}
