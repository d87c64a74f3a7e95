package com.torbedor.iReader.core.download.logic;

import java.util.List;

/** The file layout of audio downloads: book info and play state files, chapter files per book. */
interface DownloadPathProvider {
    List<String> getBookInfoFiles();

    String getTokenPath(String bookId, int chapterId);

    List<Integer> getDownloadedChapterIds(String bookId);

    String getFilesRoot();

    String getDownloadListPath();

    String getChapterFilePath(String bookId, int chapterId);

    String getRootDir();

    String getChapterTempPath(String bookId, int chapterId);

    String getBookInfoPath(String bookId);

    String getOnlinePath(String bookId, int chapterId);

    String getCpPath(String bookId);

    String getPlayTaskerPath(String bookId);

    List<String> getLegacyBookInfoFiles();

    String getLegacyPlayTaskerPath(int bookId);

    String getLegacyBookInfoPath(int bookId);

    String getLegacyChaptersPath(int bookId);
}
