package com.torbedor.iReader.core.download.logic;

import android.util.SparseArray;

/**
 * The downloaded books of each kind, by type: 27 audio books, 26 audio albums (each in its own folder), 28 cartoons.
 * An unknown type has no downloader (null).
 */
public class DownloadManager {
    public static final int TYPE_ALBUM = 26;
    public static final int TYPE_VOICE = 27;
    public static final int TYPE_CARTOON = 28;

    private static final DownloadManager sInstance = new DownloadManager();
    private final SparseArray<Downloader> downloaders = new SparseArray<>();

    private DownloadManager() {
        downloaders.put(TYPE_VOICE, new Downloader.Voice(new DefaultDownloadPaths()));
        downloaders.put(TYPE_ALBUM, new Downloader.Voice(new DefaultDownloadPaths() {
            @Override
            public String getRootDir() {
                return super.getRootDir() + "album/";
            }
        }));
        downloaders.put(TYPE_CARTOON, new Downloader.Cartoon());
    }

    public static DownloadManager getInstance() {
        return sInstance;
    }

    public Downloader getDownloader(int type) {
        return downloaders.get(type);
    }

    public Downloader getStorage(int type) {
        return getDownloader(type);
    }

    public Downloader getChapterStore(int type) {
        return getDownloader(type);
    }

    private final java.util.Map<String, DownloadRecord> records = new java.util.concurrent.ConcurrentHashMap<>();

    /** The record of a kind of download (its type as text, DownloadTask2.resBookId), made at the first ask. */
    public DownloadRecord getRecord(String resBookId) {
        DownloadRecord record = records.get(resBookId);
        if (record == null) {
            records.putIfAbsent(resBookId, new DownloadRecord());
            record = records.get(resBookId);
        }
        return record;
    }

    /** Where a kind of download (its type as text) keeps its files: the cartoons'; null for a kind with none. */
    public DownloadStorage getStorage(String resBookId) {
        return String.valueOf(TYPE_CARTOON).equals(resBookId) ? new com.torbedor.iReader.cartoon.download.CartoonDownloadStorage() : null;
    }
}
