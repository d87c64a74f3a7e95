// Stand-in for the Glide 3 API the app uses under its own package (com.torbedor.iReader.cache.glide): a view that shows a loaded bitmap, its placeholder while loading and its error image.
package com.torbedor.iReader.cache.glide.request.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ZyImageTargetView {
    void onBitmapLoaded(Bitmap bitmap);

    void onBitmapFailed(Drawable errorDrawable);

    void onPrepareLoad(Drawable placeholder);
}
