/*
 * Builds and keeps the list of downloaded voice albums by scanning the storage root of two album
 * types, 27 then 26. For each album folder it reads the album's saved JSON info, counts its `.abk`
 * chapter files and sums their sizes. `loadBookList()` does a full scan, sorts the albums and
 * caches them in `bookList`. The three-argument overload updates that cached list one chapter at a
 * time. The delete methods work on a background thread. Every result reaches the listener through
 * the application handler, except the load-failure callback.
 */
package com.torbedor.iReader.batch.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.DownloadManager;
import com.torbedor.iReader.exception.JSONCodeException;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class VoiceDownloadedModel extends DownloadedModel<VoiceAlbumInfo> {

    public static final String TAG = "VoiceDownloadedModel";
    /**
     * Holds the result of the last full load and is null until one runs. The incremental overload
     * changes it in place, and `onSaveInstanceState` saves it.
     */
    private List<VoiceAlbumInfo> bookList;
    private IDownloadListener<VoiceAlbumInfo> listener;

    public VoiceDownloadedModel(IDownloadListener<VoiceAlbumInfo> listener) {
        this.listener = listener;
    }

    /**
     * Returns null when the info file is missing, empty or cannot be parsed. Parse errors are
     * printed and swallowed, so callers just skip that album.
     */
    private VoiceAlbumInfo readAlbumInfo(final int albumId, int type) {
        String info;
        String path = DownloadManager.getInstance().getStorage(type).getAlbumInfoPath(albumId + "");
        if (new File(path).exists()) {
            info = FILE.read(path);
        } else {
            return null;
        }
        if (!TextUtils.isEmpty(info)) {
            try {
                return PluginRely.jsonToObject(info, VoiceAlbumInfo.class);
            } catch (JSONCodeException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each subfolder name is an album id and each `.abk` file prefix is a chapter number. For
     * example, folder `123` holding `1.abk` and `2.abk` maps 123 to [1, 2]. A non-numeric folder
     * or chapter name makes `parseInt` throw, and the exception leaves this method.
     */
    private List<VoiceAlbumInfo> scanAlbums(int type) throws Exception {
        List<VoiceAlbumInfo> list = new ArrayList<>();
        String path = DownloadManager.getInstance().getStorage(type).getRootDir();
        if (!FILE.isDirExist(path)) {
            return list;
        }
        File dir = new File(path);
        Map<Integer, List<Integer>> albumMap = new LinkedHashMap<>();
        for (File folder : dir.listFiles()) {
            if (FILE.isDirExist(folder.getAbsolutePath())) {
                List<Integer> chapters = new ArrayList<>();
                for (File chapter : folder.listFiles()) {
                    if (FILE.isExist(chapter.getAbsolutePath()) && !StringUtil.isEmpty(chapter.getName())) {
                        if (chapter.getName().endsWith(".abk")) {
                            chapters.add(Integer.parseInt(chapter.getName().substring(0, chapter.getName().lastIndexOf("."))));
                        }
                    }
                }
                // Folders with no `.abk` files are dropped, so an album needs at least one chapter
                // on disk to be listed.
                if (!StringUtil.isEmpty(folder.getName()) && !chapters.isEmpty()) {
                    albumMap.put(Integer.parseInt(folder.getName()), chapters);
                }
            }
        }
        if (albumMap.isEmpty()) {
            return list;
        }

        // Albums whose info cannot be read are skipped. `count` is the number of `.abk` files
        // found. `storageSpace` adds `File.length()` at each chapter path, which is 0 for a path
        // that does not exist.
        for (Map.Entry<Integer, List<Integer>> entry : albumMap.entrySet()) {
            VoiceAlbumInfo albumInfo = readAlbumInfo(entry.getKey(), type);
            if (albumInfo == null) {
                continue;
            }
            long totalFileSize = 0L;
            for (int i : entry.getValue()) {
                path = DownloadManager.getInstance().getStorage(type).getChapterPath(albumInfo.mVoiceAlbumId + "", i);
                File chapter = new File(path);
                totalFileSize += chapter.length();
            }
            albumInfo.count = entry.getValue().size();
            albumInfo.storageSpace = totalFileSize;
            // Storing the storage type as text lets the delete methods parse it back to choose the
            // right downloader.
            albumInfo.mAlbumType = type + "";
            list.add(albumInfo);
        }
        return list;
    }

    @Override
    public void deleteBookList(final List<VoiceAlbumInfo> books) {
        if (books == null || books.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean failed = false;
                for (VoiceAlbumInfo album : books) {
                    try {
                        if (!TextUtils.isEmpty(album.mAlbumType)) {
                            int bookType = Integer.parseInt(album.mAlbumType);
                            DownloadManager.getInstance().getDownloader(bookType).deleteAlbum(album.mVoiceAlbumId + "");
                        } else {
                            failed = true;
                        }

                    } catch (Exception e) {
                        failed = true;
                    }
                }
                // An anonymous inner class can only capture an effectively final local, so the
                // flag is copied.
                final boolean failed_flag = failed;
                IreaderApplication.getInstance().getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (!failed_flag) {
                            listener.deleteSuccessful();
                        } else {
                            listener.deleteFailed();
                        }

                    }
                });

            }
        }).start();
    }

    @Override
    public void loadBookList() {
        try {
            List<VoiceAlbumInfo> albums = scanAlbums(27);
            albums.addAll(scanAlbums(26));
            long totalSize = 0;
            Collections.sort(albums);
            for (VoiceAlbumInfo album : albums) {
                // Every album's check status is reset to 0 while its size is added to the total.
                album.setCheckStatus(0);
                totalSize += album.storageSpace;
            }
            // The cache and the listener get the same list object, so later incremental updates
            // change what the listener was given.
            bookList = albums;
            final String sizeString = Util.fastFileSizeToM(totalSize);
            IreaderApplication.getInstance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    listener.onLoadBookList(albums, sizeString);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.onLoadBookListFailed(e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved before a load. The list from `scanAlbums` is an `ArrayList`, which is
        // why the cast to a serializable type holds.
        if (bookList != null) {
            outState.putSerializable("data", (ArrayList) bookList);
        }
    }

    @Override
    public List<VoiceAlbumInfo> restoreData(Bundle savedInstanceState) {
        // Returns null for a missing bundle or when nothing was saved under "data".
        if (savedInstanceState == null) {
            return null;
        }
        return (List<VoiceAlbumInfo>) savedInstanceState.getSerializable("data");
    }

    @Override
    public void deleteBook(final VoiceAlbumInfo book) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(book.mAlbumType)) {
                    try {
                        int bookType = Integer.parseInt(book.mAlbumType);
                        DownloadManager.getInstance().getDownloader(bookType).deleteAlbum(book.mVoiceAlbumId + "");
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            public void run() {
                                listener.deleteSuccessful();
                            }
                        });
                    } catch (Exception e) {
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            public void run() {
                                listener.deleteFailed();
                            }
                        });
                    }
                } else {
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        public void run() {
                            listener.deleteFailed();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Adds a downloaded chapter to its album's count and size, then reports the updated list.
     */
    public void loadBookList(final String albumId, final int chapterId, int type) {
        if (StringUtil.isEmpty(albumId)) {
            return;
        }
        // With no cached list, the else branch runs a full scan instead, and that scan already
        // counts the new chapter on disk.
        if (bookList != null) {
            VoiceAlbumInfo album = null;
            for (int i = 0; i < bookList.size(); ++i) {
                if (bookList.get(i).getBookId().equals(albumId)) {
                    album = bookList.get(i);
                    break;
                }
            }
            // For an album not yet listed, its info is read from disk and appended. If the info is
            // missing or the id is not numeric, the method returns without posting any update.
            if (album == null) {
                try {
                    album = readAlbumInfo(Integer.parseInt(albumId), type);
                } catch (Exception e) {

                }
                if (album == null) {
                    return;
                }
                album.mAlbumType = type + "";
                bookList.add(album);
            }
            String path = DownloadManager.getInstance().getStorage(type).getChapterPath(albumId, chapterId);
            File file_ = new File(path);
            // Adds exactly one chapter per call. For example, an album at count 2 and 3 MB that
            // gets a 1 MB chapter becomes count 3 and 4 MB.
            album.count++;
            album.storageSpace += file_.length();

        } else {
            loadBookList();
        }
        long totalSize = 0;
        // A failed full scan leaves `bookList` null, so an empty list replaces it and the sort and
        // post still happen.
        if (bookList == null) {
            bookList = new ArrayList<>();
        }
        // The list is sorted again because an appended album may be out of order, and the total is
        // recomputed from every album.
        Collections.sort(bookList);
        for (VoiceAlbumInfo album : bookList) {
            album.setCheckStatus(0);
            totalSize += album.storageSpace;
        }
        final String sizeString = Util.fastFileSizeToM(totalSize);
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                listener.onLoadBookList(bookList, sizeString);
            }
        });
    }
}
