package com.milavex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads ad images from their URLs on the SDK's pool and hands them over on the main thread.
 */
public class ImageLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapLoadFailed();
    }

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public void loadBitmap(final String url, final BitmapCallback callback) {
        ThreadHub.getExecutor().execute(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                AdLog.w("load image " + url + " failed", e);
            }
            final Bitmap result = bitmap;
            MAIN.post(() -> {
                if (result != null) {
                    callback.onBitmapLoaded(result);
                } else {
                    callback.onBitmapLoadFailed();
                }
            });
        });
    }

    public Request load(String url) {
        return new Request(url);
    }

    /**
     * One image into one view: the placeholder shows while loading, the error image if it fails.
     */
    public class Request {
        private final String url;
        private int placeholder;
        private int error;

        Request(String url) {
            this.url = url;
        }

        public Request placeholder(int resId) {
            this.placeholder = resId;
            return this;
        }

        public Request error(int resId) {
            this.error = resId;
            return this;
        }

        public void into(final ImageView view) {
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            loadBitmap(url, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    view.setImageBitmap(bitmap);
                }

                @Override
                public void onBitmapLoadFailed() {
                    if (error != 0) {
                        view.setImageResource(error);
                    }
                }
            });
        }
    }
}
