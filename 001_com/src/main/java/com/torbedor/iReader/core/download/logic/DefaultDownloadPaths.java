/*
 * Builds every file location used for downloads under one root directory, the default storage path
 * plus "dejian/ting/". Chapter files sit in files/<bookId>/ as <chapterId> with the suffixes .abk,
 * .abk.tmp, .token or .online2. Per-book metadata sits in info/ as <bookId> with _bk.a, _cp.a or
 * _playtasker.i. The legacy methods keep the older names keyed by an int id. Two listing methods
 * scan these directories by suffix, and the root is recomputed on every call.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.tools.StoragePath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DefaultDownloadPaths implements DownloadPathProvider {

    @Override
    public List<String> getBookInfoFiles() {
        ArrayList arrayList = new ArrayList();
        File file = new File(getRootDir() + "info/");
        if (!file.isDirectory()) {
            return arrayList;
        }
        // A missing info directory gives an empty list. Only names ending in "_bk.a" are returned,
        // as full paths, matching what getBookInfoPath builds.
        for (File file2 : file.listFiles()) {
            if (file2.getName().endsWith("_bk.a")) {
                arrayList.add(file2.getPath());
            }
        }
        return arrayList;
    }

    @Override
    public String getTokenPath(String bookId, int chapterId) {
        return getRootDir() + "files/" + bookId + "/" + chapterId + ".token";
    }

    @Override
    public List<Integer> getDownloadedChapterIds(String bookId) {
        ArrayList arrayList = new ArrayList();
        File file = new File(getRootDir() + "files/" + bookId);
        if (!file.isDirectory()) {
            return arrayList;
        }
        for (File file2 : file.listFiles()) {
            if (file2.getName().endsWith(".abk")) {
                // The name before the last dot must be an integer, e.g. "12.abk" gives 12. A
                // non-numeric name makes parseInt throw out of this method. Temporary ".abk.tmp"
                // files end in ".tmp", so they are skipped.
                arrayList.add(Integer.valueOf(Integer.parseInt(file2.getName().substring(0, file2.getName().lastIndexOf(".")))));
            }
        }
        return arrayList;
    }

    @Override
    public String getFilesRoot() {
        return getRootDir() + "files/";
    }

    @Override
    @Deprecated
    public String getDownloadListPath() {
        return getRootDir() + "downlist.info";
    }

    @Override
    public String getChapterFilePath(String bookId, int chapterId) {
        return getRootDir() + "files/" + bookId + "/" + chapterId + ".abk";
    }

    @Override
    public String getRootDir() {
        // Every path in this class is built on this root.
        return StoragePath.getDefaultPath() + "dejian/ting/";
    }

    @Override
    public String getChapterTempPath(String bookId, int chapterId) {
        // The chapter path with ".tmp" appended, e.g. book "b1", chapter 3 gives
        // files/b1/3.abk.tmp.
        return getRootDir() + "files/" + bookId + "/" + chapterId + ".abk.tmp";
    }

    @Override
    public String getBookInfoPath(String bookId) {
        return getRootDir() + "info/" + bookId + "_bk.a";
    }

    @Override
    public String getOnlinePath(String bookId, int chapterId) {
        return getRootDir() + "files/" + bookId + "/" + chapterId + ".online2";
    }

    @Override
    public String getCpPath(String bookId) {
        return getRootDir() + "info/" + bookId + "_cp.a";
    }

    @Override
    public String getPlayTaskerPath(String bookId) {
        return getRootDir() + "info/" + bookId + "_playtasker.i";
    }

    @Override
    @Deprecated
    public List<String> getLegacyBookInfoFiles() {
        ArrayList arrayList = new ArrayList();
        File file = new File(getRootDir() + "info/");
        if (!file.isDirectory()) {
            return arrayList;
        }
        for (File file2 : file.listFiles()) {
            // Picks out the old "_book.info" files, the same names getLegacyBookInfoPath builds.
            if (file2.getName().endsWith("_book.info")) {
                arrayList.add(file2.getPath());
            }
        }
        return arrayList;
    }

    @Override
    public String getLegacyPlayTaskerPath(int bookId) {
        return getRootDir() + "info/" + bookId + "_playtasker.info";
    }

    @Override
    @Deprecated
    public String getLegacyBookInfoPath(int bookId) {
        return getRootDir() + "info/" + bookId + "_book.info";
    }

    @Override
    @Deprecated
    public String getLegacyChaptersPath(int bookId) {
        return getRootDir() + "info/" + bookId + "_chapters.info";
    }
}
