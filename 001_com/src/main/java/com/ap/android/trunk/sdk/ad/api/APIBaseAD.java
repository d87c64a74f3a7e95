package com.ap.android.trunk.sdk.ad.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.ad.utils.ImageLoader;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.SmallFileLoadListener;

import org.json.JSONArray;
import org.json.JSONObject;

import fendevia.http.HttpCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the ads served by the SDK's own ad API: the material the API answered (image or video
 * with its cover), loaded before the ad counts as loaded. Each live ad is found by its request id,
 * so that an install of the app it advertised reaches it.
 */
public abstract class APIBaseAD {
    private static final Map<String, WeakReference<APIBaseAD>> byRequestId = new HashMap<>();

    /** How a click on the material behaves: follow the ad, open its landing page, or nothing. */
    public enum MaterialClickPatterns {
        DEFAULT,
        JUMP_LP,
        NOT_CLICK
    }

    /** A click on the material itself, or on the deeplink tip laid over it. */
    public enum ClickOnType {
        NORMAL,
        CLICK_BY_MISTAKE
    }

    protected final JSONObject material;
    protected final APIAdLoadListener listener;
    protected Bitmap bitmap;
    protected Bitmap iconBitmap;
    protected File videoFile;
    protected String deeplinkTip;
    protected ClickOnType clickOnType = ClickOnType.NORMAL;
    private boolean impressed;

    protected APIBaseAD(String requestId, JSONObject material, APIAdLoadListener listener) {
        this.material = material;
        this.listener = listener;
        synchronized (byRequestId) {
            byRequestId.put(requestId, new WeakReference<>(this));
        }
    }

    public static APIBaseAD findByRequestId(String requestId) {
        synchronized (byRequestId) {
            WeakReference<APIBaseAD> ref = byRequestId.get(requestId);
            return ref == null ? null : ref.get();
        }
    }

    /** The app this ad advertised and the SDK downloaded has been installed. */
    public abstract void onApkInstalled(String packageName, String requestId);

    public String getImageUrl() {
        return material.optString("image_url");
    }

    public String getVideoUrl() {
        return material.optString("video_url");
    }

    public String getVideoCoverUrl() {
        return material.optString("video_cover_url");
    }

    public String getVideoEndUrl() {
        return material.optString("video_end_url");
    }

    public ClickOnType getClickOnType() {
        return clickOnType;
    }

    public void setDeeplinkTip(String tip) {
        deeplinkTip = tip;
    }

    public void loadImage(Context context) {
        ImageLoader.load(context, getImageUrl(), new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap loaded) {
                bitmap = loaded;
                listener.onImageLoaded(APIBaseAD.this, loaded);
            }

            @Override
            public void onFail() {
                listener.onImageLoadFailed(APIBaseAD.this);
            }
        });
    }

    /** The video is kept in the cache folder; the ad counts as loaded with its cover image. */
    public void loadVideo(final Context context) {
        CoreUtils.loadSmallFile(getVideoUrl(), new File(context.getCacheDir(), "ap_videos").getAbsolutePath(), new SmallFileLoadListener() {
            @Override
            public void success(File savedFile) {
                videoFile = savedFile;
                ImageLoader.load(context, getVideoCoverUrl(), new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap loaded) {
                        bitmap = loaded;
                        listener.onVideoLoaded(APIBaseAD.this, loaded);
                    }

                    @Override
                    public void onFail() {
                        listener.onVideoLoadFailed(APIBaseAD.this);
                    }
                });
            }

            @Override
            public void failed(String reason) {
                listener.onVideoLoadFailed(APIBaseAD.this);
            }
        });
    }

    /** Calls the ad's impression urls, once. */
    public void onImpression() {
        if (impressed) {
            return;
        }
        impressed = true;
        JSONArray urls = material.optJSONArray("impression_urls");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            if (!TextUtils.isEmpty(urls.optString(i))) {
                CoreUtils.volleyGetUrl(null, urls.optString(i), new HttpCallback<String>() {
                    public void before() {
                    }

                    public void after() {
                    }

                    public void cancel() {
                    }

                    public void success(String result) {
                    }

                    public void error(String message) {
                    }
                });
            }
        }
        listener.onAdExposed(this);
    }

    public void setClickOnType(ClickOnType type) {
        clickOnType = type;
    }

    /** A new show starts with no click taken as a mistake. */
    public void prepareShow() {
        clickOnType = ClickOnType.NORMAL;
    }

    /** The loaded video in the cache folder, or null before it has loaded. */
    public File getVideoFile() {
        return videoFile;
    }

    public String getDeeplinkTip() {
        return deeplinkTip;
    }

    public APIAdLoadListener getListener() {
        return listener;
    }

    public String getTitle() {
        return material.optString("title");
    }

    public String getDesc() {
        return material.optString("desc");
    }

    public String getActionText() {
        return material.optString("action_text");
    }

    public String getIconUrl() {
        return material.optString("icon_url");
    }

    /** The loaded image (or video cover); null when only the icon was loaded. */
    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    /** For the material that shows the icon instead of the image (a banner without an image). */
    public void loadIcon(Context context) {
        ImageLoader.load(context, getIconUrl(), new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap loaded) {
                iconBitmap = loaded;
                listener.onImageLoaded(APIBaseAD.this, loaded);
            }

            @Override
            public void onFail() {
                listener.onImageLoadFailed(APIBaseAD.this);
            }
        });
    }
}
