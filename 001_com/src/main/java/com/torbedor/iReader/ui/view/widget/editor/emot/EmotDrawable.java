/*
 * Draws one emot for the editor, sized from the configuration parsed out of its full code, with
 * the image kept in an inner drawable that can be swapped. The constructor parses the code, and
 * loadImage sets the bounds and tries the image cache. On a miss it puts in an empty placeholder,
 * and fetchImage posts a network request through the app handler. A matching response replaces the
 * inner drawable, calls invalidateSelf and notifies the owner registered through bindOwner. draw
 * paints the inner drawable with this drawable's bounds and its stored color filter.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import java.lang.ref.SoftReference;

/**
 * 点评编辑器-表情显示
 */
public class EmotDrawable extends BitmapDrawable {

    private BitmapDrawable image;
    private ZyEditorHelper.EmotSaveFormat saveFormat;
    private ColorFilter colorFilter;
    private SoftReference<EmotImageSpan.EmotInvalidateCallback> ownerRef;

    /**
     * A code that parses to null leaves empty bounds and a null image, so draw adds nothing on top
     * of the base drawable.
     */
    public EmotDrawable(String fullCode) {
        saveFormat = ZyEditorHelper.getEmotSaveFormat(fullCode);
        loadImage();
    }

    private void loadImage() {
        if (saveFormat == null) {
            return;
        }
        // 显示尺寸为配置宽高的1/3
        setBounds(0, 0, Util.dipToPixel2(APP.getAppContext(), saveFormat.width / 3), Util.dipToPixel2(APP.getAppContext(), saveFormat.height / 3));
        // The lookup uses the same icon path that fetchImage passes as cache key, so a bitmap
        // fetched once is found here next time.
        Bitmap image = VolleyLoader.getInstance().get(APP.getAppContext(), ZyEditorHelper.getEmotIconPath(saveFormat.emotId));
        if (image != null && !image.isRecycled()) {
            this.image = new BitmapDrawable(image);
        } else {
            // The empty placeholder keeps image non-null until the network result arrives; draw
            // skips it because it holds no bitmap.
            this.image = new BitmapDrawable();
            fetchImage();
        }
    }

    private void fetchImage() {
        final String url = URL.appendURLParam(URL.URL_EDITOR_EMOT_IMG + saveFormat.emotId);
        final String cacheKey = ZyEditorHelper.getEmotIconPath(saveFormat.emotId);
        APP.getCurrHandler().post(new Runnable() { // 通过 Handler 发起图片请求
            @Override
            public void run() {
                VolleyLoader.getInstance().get(url, cacheKey, new ImageListener() {

                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        // Responses for another cache key, or with a missing or recycled bitmap,
                        // are ignored, as are errors, so the placeholder stays in place.
                        if (response.mBitmap != null && !response.mBitmap.isRecycled() && response.mCacheKey.equalsIgnoreCase(cacheKey)) {
                            EmotDrawable.this.setImage(response.mBitmap);
                            // The owner is held softly and may already be gone, in which case only
                            // the invalidateSelf in setImage signals the change.
                            if (ownerRef != null && ownerRef.get() != null) {
                                ownerRef.get().invalidateDrawable(EmotDrawable.this);
                            }
                        }
                    }
                });
            }
        });
    }

    private void setImage(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            image = new BitmapDrawable(bitmap);
            invalidateSelf();
        } else {
            image = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (image == null || image.getBitmap() == null || image.getBitmap().isRecycled()) {
            return;
        }
        // The filter is applied at every draw, so it carries over when setImage swaps in a new
        // inner drawable; the bounds may have been shrunk by the span's setMaxSize.
        image.setColorFilter(colorFilter);
        image.setBounds(getBounds());
        image.draw(canvas);
    }

    /**
     * A null callback is ignored and keeps any earlier owner.
     */
    public void bindOwner(EmotImageSpan.EmotInvalidateCallback callback) {
        if (callback != null) {
            ownerRef = new SoftReference<EmotImageSpan.EmotInvalidateCallback>(callback);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        this.colorFilter = cf;
    }


}
