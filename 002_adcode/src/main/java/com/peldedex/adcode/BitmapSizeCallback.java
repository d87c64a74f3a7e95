/*
 * Records a loaded bitmap's width and height as the owning DetailPage's default size, then calls
 * notifyFinished(true); a null bitmap leaves the page untouched and unnotified.
 */
package com.peldedex.adcode;

import android.graphics.Bitmap;

public class BitmapSizeCallback implements BitmapCallback
{
    public final DetailPage owner;


    public BitmapSizeCallback(DetailPage owner)
    {
        this.owner = owner;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        if (bitmap != null)
        {
            this.owner.defaultWidth = bitmap.getWidth();
            this.owner.defaultHeight = bitmap.getHeight();
            owner.notifyFinished(true);
        }
    }

}
