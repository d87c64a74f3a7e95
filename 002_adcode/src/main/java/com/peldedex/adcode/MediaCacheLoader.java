/*
 * Fetches a media file into a per-type DiskLruCache and reports the result through a
 * MediaCacheCallback. load first looks up fileName in the disk cache and reports a hit at once. On
 * a miss, it builds an okdownload DownloadTask into an image (type 2) or video (type 1) cache
 * directory and returns if that task is already running. Otherwise it enqueues the task with
 * itself as listener, or, if the task reports COMPLETED, calls onFileReady directly. onFileReady
 * copies the file into the disk cache under fileName, reports the cache's entry file and deletes
 * the downloaded copy.
 */
package com.peldedex.adcode;

import android.net.Uri;
import android.os.Looper;

import com.jakewharton.disklrucache.DiskLruCache;
import com.liulishuo.okdownload.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

public class MediaCacheLoader
        extends BaseCacheLoader {

    /**
     * 定义媒体缓存回调接口，用于处理缓存加载结果。
     */
    public interface MediaCacheCallback {
        void onResult(boolean success, int contentType, String key, File file);
    }

    public int                            type              ;
    public String                         fileName          ;
    public String                         url               ;
    public MediaCacheCallback             callback          ;
    public DiskLruCache diskCache = null ;

    public MediaCacheLoader ( int type , String url, String fileName ) {
        this . type = type ;
        this . url = url ;
        this . fileName = fileName ;
    }

    public void load ( MediaCacheCallback callback ) {
        this . callback = callback ;
        // A cache hit is reported with success set to true and the cached file.
        File cached = getCachedFile ( ) ;
        if ( cached != null && cached . exists ( ) ) {
            notifyResult ( true , cached ) ;
            return ;
        }
        String subDir = null ;
        if ( type == 2 ) {
            subDir = "image" ;
        } else if ( type == 1 ) {
            subDir = "video" ;
        }
        String filePath = null ;
        if ( subDir != null ) {
            File cacheDir = AdUtils.getCacheDir(AdSdkState.appContext, "cache", subDir) ;
            filePath = cacheDir . getPath ( ) + "/" + fileName ;
        }
        File file = new File ( filePath ) ;
        Uri uri = Uri.fromFile(file) ;
        DownloadTask task = new DownloadTask ( url , uri , 0 , 4096 , 16384 , 65536 , 2000 , false , 64 , null , null , false , false , null , null , null ) ;
        DownloadState status = AdUtils.getStatus(task) ;
        // A task already running is left alone, and this call then produces no callback.
        if ( status == DownloadState.RUNNING ) {
            return ;
        }
        status = AdUtils.getStatus(task) ;
        if ( status == DownloadState.COMPLETED ) {
            onFileReady ( true , task.getFile() ) ;
        } else {
            // This loader is passed as the task's listener.
            task . enqueue ( this ) ;
        }
    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
        // Progress updates are posted to the main thread instead of being handled on the download
        // callback's thread.
        ViewUtils.runOnMain(new ProgressNotifier(this, 0, currentOffset, totalLength));
    }

    @Override
    public void onFileReady(boolean success,File file) {
        Looper mainLooper = Looper.getMainLooper();
        Looper myLooper = Looper.myLooper();
        if (success) {
            DiskLruCache.Snapshot snapshot = null;
            FileInputStream fileInputStream = null;
            try {
                // 磁盘缓存已关闭时重新打开
                if (this.diskCache != null) {
                    boolean closed;
                    synchronized (this.diskCache) {
                        closed = this.diskCache.isClosed();
                    }
                    if (closed) {
                        this.diskCache = AdUtils.getDiskCache(AdSdkState.appContext, this.type);
                    }
                } else {
                    this.diskCache = AdUtils.getDiskCache(AdSdkState.appContext, this.type);
                }

                DiskLruCache.Editor edit = this.diskCache.edit(this.fileName);
                fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                // Only value index 0 is written; DiskLruCache stores it as fileName plus ".0" in
                // its directory, which is the file reported below.
                OutputStream newOutputStream = edit.newOutputStream(0);
                while (true) {
                    int read = fileInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    newOutputStream.write(buffer, 0, read);
                }
                edit.commit();
                this.diskCache.flush();
                // The entry is read back to confirm the commit before success is reported.
                snapshot = this.diskCache.get(this.fileName);
                if (snapshot != null) {
                    notifyResult(true, new File(this.diskCache.getDirectory(), this.fileName + ".0"));
                } else {
                    notifyResult(false, null);
                }
                // The downloaded copy is deleted whatever the snapshot showed.
                file.delete();
                try {
                    fileInputStream.close();
                } catch (Exception e) {
                }
            } catch (Exception e) {
                // Any exception during the copy reports failure, and the downloaded file is not
                // deleted on this path.
                notifyResult(false, null);
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception ignore) {
                    }
                }
            } catch (Throwable th) {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (Exception ignore) {
                    }
                }
                closeQuietly(this.diskCache, snapshot);
                throw th;
            }
            // closeQuietly also closes the disk cache, so the next use has to reopen it.
            closeQuietly(this.diskCache, snapshot);
        } else {
            // A failed download is reported with success set to false and a null file.
            notifyResult(false, null);
        }
    }

    /**
     * Opens the type's disk cache afresh and returns the entry's file when fileName is present, or
     * null otherwise. On a hit the snapshot and the cache are closed before returning; on a miss
     * the cache is left open.
     */
    public File getCachedFile() {
        File file = null;
        DiskLruCache.Snapshot snapshot = null;
        try {
            this.diskCache = AdUtils.getDiskCache(AdSdkState.appContext, this.type);
            DiskLruCache diskLruCache = this.diskCache;
            snapshot = diskLruCache.get(this.fileName);
            if (snapshot != null) {
                file = new File(diskLruCache.getDirectory(), this.fileName + ".0");
                String path = file.getPath();
            } else {
                file = null;
            }
            if (snapshot == null || file == null) {
                return file;
            }
        } catch (Exception e) {
            if (snapshot == null || file == null) {
                return file;
            }
        } catch (Throwable th) {
            if (snapshot != null && file != null) {
                closeQuietly(this.diskCache, snapshot);
            }
            throw th;
        }
        closeQuietly(this.diskCache, snapshot);
        return file;
    }

    /**
     * Closes the snapshot, then closes the cache if it is not already closed, checking isClosed
     * under the cache's monitor; every exception is ignored.
     */
    public final void closeQuietly(DiskLruCache cache , DiskLruCache.Snapshot snapshot ) {
        if ( snapshot != null ) {
            try {
                snapshot . close ( ) ;
            } catch ( Exception ignore ) {
            }
        }
        boolean isClosed = false ;
        try {
            if ( cache != null ) {
                synchronized ( cache ) {
                    isClosed = cache . isClosed ( ) ;
                }
                if ( ! isClosed ) {
                    cache . close ( ) ;
                }
            }
        } catch ( Exception ignore ) {
        }
    }

    public final void notifyResult ( boolean success , File file ) {
        // Only video results are posted to the main handler; image results run on whatever thread
        // calls notifyResult.
        if ( type == 1 ) {
            ViewUtils . getMainHandler ( ) . post ( new Runnable () {
                @Override
                public void run () {
                    if ( callback != null ) {
                        callback . onResult ( success , type , fileName , file ) ;
                    }
                }
            } ) ;
        } else {
            if ( callback != null ) {
                callback . onResult ( success , type , fileName , file ) ;
            }
        }
    }
}
