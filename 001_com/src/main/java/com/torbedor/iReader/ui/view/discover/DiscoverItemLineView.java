/*
 * Shows a list row whose left icon is fetched from a URL through VolleyLoader, and uses the view's
 * tag to drop responses meant for an earlier URL.
 */
package com.torbedor.iReader.ui.view.discover;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.ui.view.widget.ItemLineView;

 /**
 * 发现页列表Item
 * 该类中的loadLeftIcon()方法主要处理Icon图像加载，
 * 以及设置图像之前的检测逻辑
 */
public class DiscoverItemLineView extends ItemLineView {

    public DiscoverItemLineView(Context context) {
        super(context);
    }

    public DiscoverItemLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    
    /**
     * 加载左侧icon
     */
    public void loadLeftIcon(String url) {
        if (TextUtils.isEmpty(url))
            return;
        // The cache key is a hash of the URL and goes into the view's tag before the request, so a
        // reused row holds only its latest key.
        String key = FileDownloadConfig.getDownloadFullIconPathHashCode(url);
        this.setTag(R.ResourceIds.bitmap_str_key, key);

        ImageListener monitor = new ImageListener(){

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // Responses with an invalid bitmap, or with a key other than the current tag, are
                // ignored, so a slow earlier load cannot replace a newer icon.
                if (BitmapUtil.isInvalid(response.mBitmap) || !response.mCacheKey.equals(getTag(R.ResourceIds.bitmap_str_key))) {
                    return;
                }
                DiscoverItemLineView.this.setIconDrawable(new BitmapDrawable(response.mBitmap));
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {
            }
        };

        VolleyLoader.getInstance().get(url, key, monitor);
    }
}
