/*
 * Once a cover bitmap loads, clears the cover view's background and shows a blurred copy, made by
 * ImageUtils.toBlur with argument 10, in the owner's background image view.
 */
package com.peldedex.adcode;

import android.graphics.Bitmap;

public class ImageLoadCallback implements BitmapCallback
{
    public final CoverVideoView owner;

    public ImageLoadCallback(CoverVideoView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        owner.coverView.setBackground(null);
        Bitmap blurBitmap = com.galtedor.adsdk.comm.ImageUtils.toBlur(bitmap, 10);
        owner.bgImageView.setImageBitmap(blurBitmap);
    }
}
