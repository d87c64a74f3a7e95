package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.download.CartoonDownloadStorage;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.util.List;

/**
 * The downloaded files of one kind of book (see DownloadManager's types): where a book's chapters, chapter list and
 * info stand, which chapters are on disk, and their removal.
 */
public abstract class Downloader {

    /** The folder that holds one sub folder per book. */
    public abstract String getRootDir();

    public String getDownloadDir() {
        return getRootDir();
    }

    /** The downloaded file of a chapter. */
    public abstract String getChapterPath(String bookId, int chapterId);

    public String getChapterFilePath(String bookId, int chapterId) {
        return getChapterPath(bookId, chapterId);
    }

    /** The book's chapter list as the server gave it. */
    public abstract String getChapterListPath(String bookId);

    public String getChaptersInfoPath(String bookId) {
        return getChapterListPath(bookId);
    }

    /** The book's (album's) info. */
    public abstract String getAlbumInfoPath(String bookId);

    /** The ids of the book's chapters whose files are on disk. */
    public abstract List<Integer> getDownloadedIds(String bookId);

    public List<Integer> getChapterIds(String bookId) {
        return getDownloadedIds(bookId);
    }

    /** Deletes a downloaded chapter's file. */
    public void removeChapter(String bookId, int chapterId) {
        FILE.delete(getChapterPath(bookId, chapterId));
    }

    /** Deletes all downloaded chapters of the book, with its info. */
    public void deleteAlbum(String bookId) {
        FILE.deleteDirectory(new File(getRootDir() + bookId));
        FILE.delete(getAlbumInfoPath(bookId));
    }

    /** Audio books ("<chapterId>.abk" under files/<bookId>/, info beside). */
    static class Voice extends Downloader {
        private final DownloadPathProvider paths;

        Voice(DownloadPathProvider paths) {
            this.paths = paths;
        }

        @Override
        public String getRootDir() {
            return paths.getFilesRoot();
        }

        @Override
        public String getChapterPath(String bookId, int chapterId) {
            return paths.getChapterFilePath(bookId, chapterId);
        }

        @Override
        public String getChapterListPath(String bookId) {
            return paths.getCpPath(bookId);
        }

        @Override
        public String getAlbumInfoPath(String bookId) {
            return paths.getBookInfoPath(bookId);
        }

        @Override
        public List<Integer> getDownloadedIds(String bookId) {
            return paths.getDownloadedChapterIds(bookId);
        }

        @Override
        public void removeChapter(String bookId, int chapterId) {
            super.removeChapter(bookId, chapterId);
            FILE.delete(paths.getTokenPath(bookId, chapterId));
        }

        @Override
        public void deleteAlbum(String bookId) {
            super.deleteAlbum(bookId);
            FILE.delete(paths.getCpPath(bookId));
            FILE.delete(paths.getPlayTaskerPath(bookId));
        }
    }

    /** Cartoons ("<id>_<paintId>.epub" under <id>/, the paint list where the reader keeps it). */
    static class Cartoon extends Downloader {
        private final CartoonDownloadStorage storage = new CartoonDownloadStorage();

        @Override
        public String getRootDir() {
            return storage.getRootDir();
        }

        @Override
        public String getChapterPath(String bookId, int chapterId) {
            return storage.buildEpubPath(bookId, chapterId);
        }

        @Override
        public String getChapterListPath(String bookId) {
            return PATH.getPaintListPath(bookId);
        }

        @Override
        public String getAlbumInfoPath(String bookId) {
            return getChapterListPath(bookId);
        }

        @Override
        public List<Integer> getDownloadedIds(String bookId) {
            return storage.listDownloadedIds(bookId);
        }

        @Override
        public void deleteAlbum(String bookId) {
            FILE.deleteDirectory(new File(getRootDir() + bookId));
        }
    }
}
