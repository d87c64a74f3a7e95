package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.SmallFileLoadListener;

import java.io.File;

/**
 * Loads an image from its url (kept in the cache folder) and hands the bitmap over on the main
 * thread.
 */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onSuccess(Bitmap bitmap);

        void onFail();
    }

    public static void load(Context context, String url, final ImageLoadCallback callback) {
        if (context == null || url == null) {
            callback.onFail();
            return;
        }
        CoreUtils.loadSmallFile(url, new File(context.getCacheDir(), "ap_images").getAbsolutePath(), new SmallFileLoadListener() {
            @Override
            public void success(File savedFile) {
                Bitmap bitmap = BitmapFactory.decodeFile(savedFile.getAbsolutePath());
                if (bitmap != null) {
                    callback.onSuccess(bitmap);
                } else {
                    callback.onFail();
                }
            }

            @Override
            public void failed(String reason) {
                callback.onFail();
            }
        });
    }
}
