/*
 * Loads bitmaps through the bundled Glide copy and then does one of three things with them: hands
 * them to a ZyImageLoaderListener, draws them into an ImageView or ZyImageTargetView, or saves
 * them to disk as PNG. Every entry point first turns the optional Bitmap.Config into a
 * DecodeFormat with getDecodeFormat, then builds a Glide request with a size override and that
 * format. The two downloadImage methods fetch synchronously on a ThreadPoolHelper worker and pass
 * the bitmap to compress, which writes the file. The listener variant reports back by posting to
 * the application handler, while the get variants load asynchronously and let Glide call the
 * target.
 */
package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.load.DecodeFormat;
import com.torbedor.iReader.cache.glide.request.GenericRequest;
import com.torbedor.iReader.cache.glide.request.animation.GlideAnimation;
import com.torbedor.iReader.cache.glide.request.target.BitmapCustomViewTarget;
import com.torbedor.iReader.cache.glide.request.target.SimpleTarget;
import com.torbedor.iReader.cache.glide.request.target.ZyImageTargetView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.threadpool.ThreadPoolHelper;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Holds no state; each call starts its own Glide request, so the methods can be called in any
 * order.
 */
public class ZyImageLoaderImpl {
    /**
     * Writes bitmap to filePath as PNG and returns filePath on success, or an empty string when
     * the bitmap is recycled or any step throws. PNG is lossless, so the quality argument of 100
     * does not change the output.
     */
    private String compress(Bitmap bitmap, String filePath) {
        BufferedOutputStream outputStream = null;
        try {
            // A recycled bitmap can't be compressed, so it is rejected before any file is created.
            if (BitmapUtil.isRecycled(bitmap)) {
                return "";
            } else {
                // The file is created before the stream is opened; if writing fails, the file
                // at filePath is removed again.
                FILE.createEmptyFile(filePath);
                outputStream = new BufferedOutputStream(new FileOutputStream(filePath));
                // Bitmap.compress reports failure by returning false rather than throwing; turning
                // that into an IOException sends it through the same cleanup path as a write
                // error.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    throw new IOException("Bitmap compress returned false");
                }
                return filePath;
            }
        } catch (Exception e) {
            FILE.close(outputStream);
            new File(filePath).delete();
            return "";
        } finally {
            FILE.close(outputStream);
        }
    }

    /**
     * Maps a Bitmap.Config to a DecodeFormat: ALPHA_8, ARGB_4444 and ARGB_8888 ask for ARGB_8888,
     * and RGB_565 asks for RGB_565. A null config or any other config keeps DecodeFormat.DEFAULT.
     * For example, ARGB_4444 yields PREFER_ARGB_8888, so a 4444 format is never requested from the
     * decoder.
     */
    @VersionCode(79000)
    private DecodeFormat getDecodeFormat(Bitmap.Config config) {
        DecodeFormat decodeFormat = DecodeFormat.DEFAULT;
        if (config != null) {
            switch (config) {
                case ALPHA_8:
                case ARGB_4444:
                case ARGB_8888:
                    decodeFormat = DecodeFormat.PREFER_ARGB_8888;
                    break;
                case RGB_565:
                    decodeFormat = DecodeFormat.PREFER_RGB_565;
                    break;
            }
        }
        return decodeFormat;
    }

    /**
     * Fetches picUrl and saves it to localPath without reporting the result, and does nothing when
     * either string is empty. The work runs on a ThreadPoolHelper worker because get() on the
     * returned future blocks until Glide finishes.
     */
    @VersionCode(79000)
    protected void downloadImage(final String picUrl, final String localPath, int maxWidth, int maxHeight, final Bitmap.Config config) {
        if (!StringUtil.isEmpty(picUrl) && !StringUtil.isEmpty(localPath)) {
            // Non-positive sizes fall back to the original size
            final int finalmMaxWidth = maxWidth > 0 ? maxWidth : Integer.MIN_VALUE;
            final int finalmMaxHeight = maxHeight > 0 ? maxHeight : Integer.MIN_VALUE;
            ThreadPoolHelper.execute(new Runnable() {
                public void run() {
                    try {
                        DecodeFormat decodeFormat = getDecodeFormat(config);
                        // into(Integer.MIN_VALUE, Integer.MIN_VALUE) yields a future whose get()
                        // waits for the decoded bitmap, and the size limit comes from override.
                        // For example, maxWidth 0 and maxHeight 300 reach override as
                        // (Integer.MIN_VALUE, 300).
                        Bitmap bitmap = Glide.with(PluginRely.getAppContext())
                                .load(picUrl)
                                .asBitmap()
                                .override(finalmMaxWidth, finalmMaxHeight)
                                .format(decodeFormat)
                                .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();
                        if (!BitmapUtil.isRecycled(bitmap)) {
                            compress(bitmap, localPath);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Loads picUrl asynchronously and forwards the outcome to listener; an empty URL returns at
     * once and listener is never called. maxWidth and maxHeight go to override unchanged, whereas
     * the downloadImage variants first map non-positive values to Integer.MIN_VALUE.
     */
    @VersionCode(79000)
    protected void get(final String picUrl, final ZyImageLoaderListener listener, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (StringUtil.isEmpty(picUrl)) {
            return;
        }

        DecodeFormat decodeFormat = getDecodeFormat(config);

        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, String model, Drawable errorDrawable) {
                if (listener != null) {
                    listener.onError(e, model, errorDrawable);
                }
            }

            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation, GenericRequest req, final boolean cached) {
                if (listener != null) {
                    // The listener gets the request's model as the URL only when that model is a
                    // String; otherwise it gets an empty string. The cached flag is forwarded as
                    // the target received it.
                    if (req != null && req.getModel() != null && req.getModel() instanceof String) {
                        listener.onResponse(bitmap, (String) req.getModel(), cached);
                    } else {
                        listener.onResponse(bitmap, "", cached);
                    }
                }
            }
        };


        Glide.with(APP.getAppContext())
                .load(picUrl)
                .asBitmap()
                .override(maxWidth, maxHeight)
                .format(decodeFormat)
                .dontAnimate()
                .into(target);
    }

    /**
     * Makes sure localPath holds the image and reports the bitmap to listener; nothing happens
     * when either string is empty. If the file already exists, the download is skipped, and only
     * when a listener is given is the file decoded through VolleyLoader and reported with cached
     * true. Otherwise the image is downloaded on a worker, saved, and reported with cached false.
     * Each listener call is posted to the application handler rather than made from the worker.
     */
    @VersionCode(79000)
    protected void downloadImage(final String picUrl, final String localPath, final ZyImageLoaderListener listener, int maxWidth, int maxHeight, final Bitmap.Config config) {
        if (!StringUtil.isEmpty(picUrl) && !StringUtil.isEmpty(localPath)) {
            if (FILE.isExist(localPath)) {
                if (listener != null) {
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        public void run() {
                            // The local file is decoded inside the posted runnable, so this
                            // happens on the handler's thread after downloadImage has returned.
                            Bitmap bitmap = VolleyLoader.getInstance().get(APP.getAppContext(), localPath);
                            if (!BitmapUtil.isRecycled(bitmap)) {
                                listener.onResponse(bitmap, picUrl, true);
                            } else {
                                listener.onError(new Exception("Failed to load bitmap"), picUrl, null);
                            }
                        }
                    });
                }
                // Returning here means an existing file is not refreshed from picUrl, whether or
                // not a listener was given.
                return;
            }
            final int finalmMaxWidth = maxWidth > 0 ? maxWidth : Integer.MIN_VALUE;
            final int finalmMaxHeight = maxHeight > 0 ? maxHeight : Integer.MIN_VALUE;
            ThreadPoolHelper.execute(new Runnable() {
                public void run() {
                    try {
                        DecodeFormat decodeFormat = getDecodeFormat(config);
                        Bitmap bitmap = Glide.with(PluginRely.getAppContext())
                                .load(picUrl)
                                .asBitmap()
                                .override(finalmMaxWidth, finalmMaxHeight)
                                .format(decodeFormat)
                                .into(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                .get();
                        // A recycled result is reported as an error, and nothing is written to
                        // localPath.
                        if (BitmapUtil.isRecycled(bitmap)) {
                            if (listener != null) {
                                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                    public void run() {
                                        listener.onError(new Exception("Failed to download bitmap"), picUrl, null);
                                    }
                                });
                            }
                        } else {
                            // compress finishes before the response is posted, so by the time
                            // onResponse runs the file at localPath has been written, or removed
                            // if writing failed.
                            compress(bitmap, localPath);
                            if (listener != null) {
                                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                    public void run() {
                                        listener.onResponse(bitmap, picUrl, false);
                                    }
                                });
                            }
                        }
                    } catch (final Throwable e) {
                        e.printStackTrace();
                        if (listener != null) {
                            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                                public void run() {
                                    listener.onError(new Exception(e), picUrl, null);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads an Android resource by id and forwards it to listener with the same target logic as
     * the URL variant. There is no early return, so a resId of 0 or a null listener still starts a
     * request. Sizes of 0 or less become Integer.MIN_VALUE before reaching override.
     */
    @VersionCode(79000)
    protected void get(int resId, final ZyImageLoaderListener listener, int maxWidth, int maxHeight, Bitmap.Config config) {
        final int finalmMaxWidth = maxWidth > 0 ? maxWidth : Integer.MIN_VALUE;
        final int finalmMaxHeight = maxHeight > 0 ? maxHeight : Integer.MIN_VALUE;
        DecodeFormat decodeFormat = getDecodeFormat(config);
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, String model, Drawable errorDrawable) {
                if (listener != null) {
                    listener.onError(e, model, errorDrawable);
                }
            }

            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation, GenericRequest req, final boolean cached) {
                if (listener != null) {
                    if (req != null && req.getModel() != null && req.getModel() instanceof String) {
                        listener.onResponse(bitmap, (String) req.getModel(), cached);
                    } else {
                        listener.onResponse(bitmap, "", cached);
                    }
                }
            }
        };
        Glide.with(APP.getAppContext())
                .load(resId)
                .asBitmap()
                .override(finalmMaxWidth, finalmMaxHeight)
                .format(decodeFormat)
                .dontAnimate()
                .into(target);
    }

    /**
     * Works like the resource-id variant but loads from a Uri. Because the target passes the model
     * on only when it is a String, the listener may receive an empty string in place of the Uri.
     */
    @VersionCode(79000)
    protected void get(Uri resId, final ZyImageLoaderListener listener, int maxWidth, int maxHeight, Bitmap.Config config) {
        final int finalmMaxWidth = maxWidth > 0 ? maxWidth : Integer.MIN_VALUE;
        final int finalmMaxHeight = maxHeight > 0 ? maxHeight : Integer.MIN_VALUE;
        DecodeFormat decodeFormat = getDecodeFormat(config);
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, String model, Drawable errorDrawable) {
                if (listener != null) {
                    listener.onError(e, model, errorDrawable);
                }
            }

            @Override
            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation, GenericRequest req, final boolean cached) {
                if (listener != null) {
                    if (req != null && req.getModel() != null && req.getModel() instanceof String) {
                        listener.onResponse(bitmap, (String) req.getModel(), cached);
                    } else {
                        listener.onResponse(bitmap, "", cached);
                    }
                }
            }
        };
        Glide.with(APP.getAppContext())
                .load(resId)
                .asBitmap()
                .override(finalmMaxWidth, finalmMaxHeight)
                .format(decodeFormat)
                .dontAnimate()
                .into(target);
    }

    /**
     * Draws picUrl into a ZyImageTargetView by wrapping it in a BitmapCustomViewTarget; an empty
     * URL or a null target does nothing. Sizes reach override as given.
     */
    @VersionCode(79000)
    protected void get(ZyImageTargetView target, final String picUrl, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (!StringUtil.isEmpty(picUrl) && target != null) {
            DecodeFormat decodeFormat = getDecodeFormat(config);
            BitmapCustomViewTarget viewTarget = new BitmapCustomViewTarget(target);
            Glide.with(APP.getAppContext())
                    .load(picUrl)
                    .asBitmap()
                    .override(maxWidth, maxHeight)
                    .format(decodeFormat)
                    .dontAnimate()
                    .into(viewTarget);
        }
    }

    /**
     * Same as the previous overload, except that resId is shown as a placeholder while loading and
     * errorImg is shown if the load fails.
     */
    @VersionCode(79000)
    protected void get(ZyImageTargetView target, final String picUrl, int maxWidth, int maxHeight, int resId, Drawable errorImg, Bitmap.Config config) {
        if (!StringUtil.isEmpty(picUrl) && target != null) {
            DecodeFormat decodeFormat = getDecodeFormat(config);
            BitmapCustomViewTarget viewTarget = new BitmapCustomViewTarget(target);
            Glide.with(APP.getAppContext())
                    .load(picUrl)
                    .asBitmap()
                    .placeholder(resId)
                    .error(errorImg)
                    .override(maxWidth, maxHeight)
                    .format(decodeFormat)
                    .dontAnimate()
                    .into(viewTarget);
        }
    }

    /**
     * Loads picUrl straight into imageView; the call is skipped when the URL is empty or the view
     * is null, and sizes reach override as given.
     */
    @VersionCode(79000)
    protected void get(ImageView imageView, final String picUrl, int maxWidth, int maxHeight, Bitmap.Config config) {
        if (!StringUtil.isEmpty(picUrl) && imageView != null) {
            DecodeFormat decodeFormat = getDecodeFormat(config);
            Glide.with(APP.getAppContext())
                    .load(picUrl)
                    .asBitmap()
                    .override(maxWidth, maxHeight)
                    .format(decodeFormat)
                    .dontAnimate()
                    .into(imageView);
        }
    }

    /**
     * Like the previous overload, with a placeholder resId and errorImg added. The guard differs
     * from the other view loaders: an empty picUrl still reaches Glide when resId is nonzero. Only
     * a null view, or an empty URL together with resId 0, returns early.
     */
    @VersionCode(79000)
    protected void get(ImageView imageView, final String picUrl, int maxWidth, int maxHeight, int resId, Drawable errorImg, Bitmap.Config config) {
        if ((resId == 0 && StringUtil.isEmpty(picUrl)) || imageView == null) {
            return;
        }
        DecodeFormat decodeFormat = getDecodeFormat(config);
        Glide.with(APP.getAppContext())
                .load(picUrl)
                .asBitmap()
                .override(maxWidth, maxHeight)
                .format(decodeFormat)
                .dontAnimate()
                .placeholder(resId)
                .error(errorImg)
                .into(imageView);
    }
}
