/*
 * Returns a local file for a URL through a shared DiskLruCache: an existing entry is used as it
 * is, otherwise the URL is fetched and, on HTTP 200, stored under the given key. The cache is
 * created lazily on first use, and any failure yields null.
 */
package com.peldedex.adcode;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class ResourceCache {

	public static DiskLruCache diskCache;


	public static void initCache(Context context){
		try{
			if(context!=null&& diskCache==null){
				synchronized(ResourceCache.class){
					if(diskCache==null) {
						// Cache version 2, one value per entry, and at most 10*1024*1024 =
						// 10485760 bytes.
						diskCache = DiskLruCache.open(AdUtils.getCacheDir(context, "cache", "resource"), 2, 1, 10 * 1024 * 1024);
					}
				}
			}
		}catch (Exception e){}
	}


	public static File getCachedFile(Context context, String url,String key) {
		try {
			initCache(context);
			File file = null;
			DiskLruCache.Snapshot snapshot = diskCache.get(key);
			if(snapshot==null){
				HttpConnection2 connection = null;
				try {
					connection = HttpConnection2.get((CharSequence)url).configure();
					boolean success = 200 ==connection.code();
					if (success) {
						DiskLruCache.Editor editor = diskCache.edit(key);
						final OutputStream os = editor.newOutputStream(0);
						try {
							connection.copy(connection.inputStream(), os);
						} catch (IOException e) {
							editor.abort();
							throw new HttpConnection2.HttpException2(e);
						}
						editor.commit();
						diskCache.flush();
						// The snapshot is read again after commit, so a path is returned only for
						// an entry that was stored.
						snapshot = diskCache.get(key);
					} else {
						connection.code();
					}
				} catch (Exception e) {
				} finally {
					if (connection != null) {
						connection.getConnection().disconnect();
					}
				}
			}
			if(snapshot!=null){
				// DiskLruCache keeps value 0 of a key as "key.0" in its directory; the snapshot is
				// closed at once, so later eviction can remove the file.
				file = new File(diskCache.getDirectory(), key + ".0");
				snapshot.close();
			}
			return file;
		} catch (Exception e) {
		}
		return null;
	}
}
