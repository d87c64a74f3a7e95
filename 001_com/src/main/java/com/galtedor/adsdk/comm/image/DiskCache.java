package com.galtedor.adsdk.comm.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.ApkInstaller;
import com.galtedor.adsdk.comm.PackageUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Images by url as PNG files in the SDK's cache folder ("images", named by the url's hash).
 */
public class DiskCache {
    private static DiskCache instance;
    private final File dir;

    private DiskCache(Context context) {
        dir = new File(ApkInstaller.getCacheDir(context), "images");
        dir.mkdirs();
    }

    /** The cache of the given context, else of the SDK's context. */
    public static synchronized DiskCache getInstance(Context context) {
        if (instance == null) {
            instance = new DiskCache(context != null ? context : GaltedorSDK.getInstance().getContext());
        }
        return instance;
    }

    private File fileOf(String url) {
        return new File(dir, PackageUtils.hash(url));
    }

    public Bitmap getBitmap(String url) {
        File f = fileOf(url);
        return f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
    }

    public boolean saveBitmap(String url, Bitmap bitmap) {
        if (url == null || bitmap == null) {
            return false;
        }
        File tmp = new File(dir, PackageUtils.hash(url) + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(fileOf(url));
    }
}
