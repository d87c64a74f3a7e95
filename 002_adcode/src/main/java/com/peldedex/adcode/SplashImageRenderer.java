/*
 * Loads a splash image from a URL into a FrameLayout and reports success or failure through
 * renderCallback. render stores the container, URL and deferred flag, then runs loadImage at once
 * or as a task posted to the container; the deferred path also shows a centered progress bar. When
 * the bitmap arrives, showBitmap sizes it through AdUtils.computeVideoSize, adds a blurred
 * backdrop if needed, then the image itself. Set renderCallback, clickCallback and any target size
 * before render, because loading reads them.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class SplashImageRenderer {

    public Context context;
    // 图片的展示容器
    public FrameLayout container;
    public String imageUrl;

    public boolean deferred = false;
    /**
     * Set when a bitmap arrives: true only for a bitmap narrower than it is tall, so 1080x1920
     * gives true and 1920x1080 gives false.
     */
    public boolean loaded;

    public ProgressBar progressBar = null;

    // 是否是全屏的开屏广告
    public boolean fullScreen;

    public ViewLoadListener renderCallback;

    public ViewLoadListener clickCallback;

    /**
     * A value of zero or less makes showBitmap use the container's current size.
     */
    public int targetWidth;
    public int targetHeight;

    public SplashImageRenderer(Context context, boolean fullScreen) {
        this.context = context;
        this.fullScreen=fullScreen;
    }

    public void render(boolean deferred,FrameLayout container, String url) {
        this.container = container;
        this.imageUrl = url;
        this.deferred = deferred;

        // On the deferred path the container width used for the progress bar is read when the
        // posted task runs, not now.
        if (this.deferred) {
            AdUtils.post(container, new Runnable() {
                @Override
                public void run() {
                    loadImage();
                }
            });
        } else {
            loadImage();
        }
    }


    public final void loadImage() {
        if (deferred) {
            // 这里可以设置一个进度条
            int span = (int) (container.getWidth() * 0.1);
            progressBar = new ProgressBar(context);
            FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(span, span);
            p2.gravity = Gravity.CENTER;
            progressBar.setLayoutParams(p2);
            if (progressBar.getParent() != null) {
                ((ViewGroup) progressBar.getParent()).removeView(progressBar);
            }
            container.addView(progressBar);
        }

        if (!TextUtils.isEmpty(imageUrl)) {

            BitmapCallback bitmapCallback = new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // A null bitmap reports failure and leaves any progress bar in place.
                    if (bitmap == null) {
                        if (renderCallback != null) {
                            renderCallback.onLoadResult(false);
                        }
                    } else {

                        try {
                            if (progressBar != null) {
                                container.removeView(progressBar);
                            }
                            loaded = bitmap.getWidth() < bitmap.getHeight();
                        } catch (Exception e) {
                        }
                        // The immediate path posts showBitmap to the container. The deferred path
                        // is already running from a posted task and adds the views directly.
                        if (!deferred) {
                            AdUtils.post(container, new Runnable() {
                                @Override
                                public void run() {
                                    showBitmap(SplashImageRenderer.this,bitmap);
                                }
                            });
                        } else {
                            showBitmap(SplashImageRenderer.this,bitmap);
                        }
                    }
                }
            };
            ImageLoader.ImageLoadCallback loadCallback = new ImageLoader.ImageLoadCallback() {
                @Override
                public ProgressBar getProgressBar() {
                    // Gives the loader the progress bar built above, or null when loading is not
                    // deferred.
                    return progressBar;
                }
            };
            ImageLoader builder = new ImageLoader();
            builder.url = imageUrl;
            builder.progressCallback = loadCallback;
            // clickCallback is read here, so it must be set before render.
            builder.callback = clickCallback;
            builder.loadListener = bitmapCallback;
            ImageLoader.startLoad(builder);
        } else {
            // An empty or null URL fails at once without starting a load.
            if (renderCallback != null) {
                renderCallback.onLoadResult(false);
            }
        }
    }

    public static void showBitmap(SplashImageRenderer splashImageRenderer,Bitmap bitmap) {
        if (splashImageRenderer.targetWidth<=0){
            splashImageRenderer.targetWidth =splashImageRenderer.container.getWidth();
        }
        if (splashImageRenderer.targetHeight<=0){
            splashImageRenderer.targetHeight=splashImageRenderer.container.getHeight();
        }
        // The first two values size the blurred backdrop and the last two size the sharp image.
        int[] result = AdUtils.computeVideoSize(splashImageRenderer.fullScreen, splashImageRenderer.container, splashImageRenderer.targetWidth, splashImageRenderer.targetHeight, bitmap.getWidth(), bitmap.getHeight());
        int flW = result[0];
        int flH = result[1];
        int w1 = result[2];
        int h1 = result[3];
        // 是否能够实际的填充该容器
        if (w1 < flW || h1 < flH) {
            // 则增加一个模糊的背景
            ImageView imageView = new ImageView(splashImageRenderer.context);
            // If computeVideoSize gives an image height of 1440 for a 1920-high frame, h1 < flH
            // holds, and a blurred, center-cropped copy fills the frame underneath.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(flW, flH);
            p2.gravity = Gravity.CENTER;
            splashImageRenderer.container.addView(imageView, p2);
            imageView.setImageBitmap(com.galtedor.adsdk.comm.ImageUtils.toBlur(bitmap, 10));
        }
        // The sharp image is added last so it draws on top, centered at the computed size with
        // FIT_CENTER scaling.
        ImageView imageView = new ImageView(splashImageRenderer.container.getContext());
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(w1, h1);
        p2.gravity = Gravity.CENTER;
        splashImageRenderer.container.addView(imageView, p2);
        // Success is reported only after every view has been attached.
        if (splashImageRenderer.renderCallback != null) {
            splashImageRenderer.renderCallback.onLoadResult(true);
        }
    }
}
