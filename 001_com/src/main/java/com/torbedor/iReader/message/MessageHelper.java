/*
 * Static helpers for the message screens. One fetches an init payload and saves its body through
 * PushManager2. Another adds a scroll listener whose flags depend on the image load policy. The
 * rest fetch bitmaps through ZyImageLoader into image views. The image loaders tag the target view
 * with the URL before requesting and compare that tag in the callback, so a view that has since
 * been rebound to another URL ignores a late response for the old one.
 */
package com.torbedor.iReader.message;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.message.data.ActionCallback;
import com.torbedor.iReader.message.data.MsgRequester;
import com.torbedor.iReader.thirdplatform.push.PushManager2;
import com.torbedor.iReader.ui.view.AnimImageView;
import com.torbedor.iReader.ui.view.widget.PauseOnScrollListener;

import loadpolicy.ImageLoadPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageHelper {

    public static void initMessages(){
        // Only a successful response changes stored data. Parse errors and request failures are
        // swallowed, so nothing is saved in those cases.
        new MsgRequester().request("/zybk/api/message/init", new ActionCallback<String>() {
            @Override
            public void onActionSuccess(String value) {
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    // optString yields an empty string when "body" is absent, and that empty
                    // string is still saved.
                    String data = jsonObject.optString("body");
                    PushManager2.getInstance().saveMessageInit(data);
                } catch (JSONException e) {
                }
            }

            @Override
            public void onActionFailed(String msg) {

            }
        });

    }
    /**
     * 配置正确的滚动加载事件监听器
     *
     * @param mView            RecyclerView
     * @param beforeListener   设置和已有的onScrollListener兼容
     */
    public static void attachPauseOnScroll(RecyclerView mView,
										   RecyclerView.OnScrollListener beforeListener) {
		
        if (mView == null) {
            throw new IllegalArgumentException("mView 不能为空");
        }
        
		PauseOnScrollListener pauseOnScrollListener = null;
		// Policies 3, 2 and 1 each pass a different pair of flags to PauseOnScrollListener.
		// beforeListener is handed through in every case so an existing scroll listener keeps
		// working alongside it.
		int policy = ImageLoadPolicy.getPolicy(mView.getContext());
		if (policy == 3) {
            pauseOnScrollListener = new PauseOnScrollListener(false, false, beforeListener);
		} else if (policy == 2) {
			pauseOnScrollListener = new PauseOnScrollListener(false, true, beforeListener);
		} else if (policy == 1) {
			pauseOnScrollListener = new PauseOnScrollListener(true, true, beforeListener);
		}
		mView.addOnScrollListener(pauseOnScrollListener);
    }
    
    /**
     * 图片加载
     */
    public static void loadImage(final ImageView imageView, final String url, final int width, final int height) {
        // The tag is set before the request so the callback can check that the view still wants
        // this URL.
        imageView.setTag(url);
        ZyImageLoaderListener listener = new ZyImageLoaderListener() {

            @Override
            public void onResponse(Bitmap bitmap, String cacheUrl, boolean isSync) {
                Object tag = imageView.getTag();
                if (tag != null && tag instanceof String && tag.equals(cacheUrl)) {     // 加入tag判断，解决异步加载图片可能会错乱
                    // A recycled bitmap cannot be drawn, so it is skipped and the view keeps its
                    // current image.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }

            @Override
            public void onError(Exception error, String failUrl, Drawable defaultDrawable) {

            }
        };
        ZyImageLoader.getInstance().get(url, listener, width, height);
    }

    /**
     * 图片加载
     */
    public static void loadAnimImage(final AnimImageView animImageView, final String url, final int width, final int height) {
        // Same tag check as loadImage, needed here too because the callback may arrive after the
        // view has been reused.
        animImageView.setTag(url);
        ZyImageLoaderListener listener = new ZyImageLoaderListener() {

            @Override
            public void onResponse(Bitmap bitmap, String cacheUrl, boolean isSync) {
                Object tag = animImageView.getTag();
                if (tag != null && tag instanceof String && tag.equals(cacheUrl)) {     // 加入tag判断，解决异步加载图片可能会错乱
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // setImage gets true as its second argument only when the bitmap arrived
                        // asynchronously (isSync false).
                        animImageView.setImage(bitmap, !isSync);
                    }
                }
            }

            @Override
            public void onError(Exception error, String failUrl, Drawable defaultDrawable) {

            }
        };
        ZyImageLoader.getInstance().get(url, listener, width, height);
    }
}
