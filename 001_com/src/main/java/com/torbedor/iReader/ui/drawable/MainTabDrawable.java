/*
 * Paints a solid colour and, when a bitmap was loaded, stretches it across the full width and down
 * to a fixed height below an optional status-bar gap. The matrix that places the bitmap depends on
 * both the bounds width and the status-bar height, so onBoundsChange and setImmersive each rebuild
 * it before draw uses it. The three-argument constructor loads a bitmap by resource id, and the
 * single-colour constructor loads one only for one specific colour value. Otherwise the bitmap and
 * matrix stay null, and every use of the matrix sits behind a bitmap check. The status-bar gap
 * stays 0 until setImmersive(false) is called.
 */
package com.torbedor.iReader.ui.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.Keep;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.Util;

@Keep
public class MainTabDrawable extends ColorDrawable {

    private Bitmap mBitmap;
    private Matrix mBitmapMatrix;
    private int mBitmapHeight;
    private boolean isShowBitmap = true;
    private int mStatusBarHeight;


    public MainTabDrawable() {
        this(-1);
    }

    public MainTabDrawable(int color, int id, int maxHeight) {
        super(color);
        Context context = APP.getAppContext();
        mBitmap = VolleyLoader.getInstance().get(context, id);
        mBitmapMatrix = new Matrix();
        mBitmapHeight = Util.dipToPixel2(maxHeight);
    }

    public MainTabDrawable(int color) {
        super(color);
        // Only this exact colour value loads the bookshelf image, and the fill is then switched to
        // white beneath it.
        if (color == 0xfffc422c) {
            Context context = APP.getAppContext();
            setColor(Color.WHITE);
            mBitmap = VolleyLoader.getInstance().get(context, R.drawable.bookshelf_top_bg);
            mBitmapMatrix = new Matrix();
            mBitmapHeight = Util.dipToPixel2(240);
        }
    }

    private void resetBitmapMatrix() {
        if (mBitmap != null) {
            Rect bounds = getBounds();
            mBitmapMatrix.reset();
            // Example: a 360x480 bitmap, bounds width 1080, mBitmapHeight 720 and a 60px status
            // bar give scales 3 and 1.375, so the bitmap spans y 60 to 720.
            mBitmapMatrix.setScale(bounds.width() * 1f / mBitmap.getWidth(), (mBitmapHeight - mStatusBarHeight) * 1f / mBitmap.getHeight());
            mBitmapMatrix.postTranslate(0, mStatusBarHeight);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mBitmap != null && isShowBitmap && !BitmapUtil.isRecycled(mBitmap)) {
            canvas.drawBitmap(mBitmap, mBitmapMatrix, null);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        resetBitmapMatrix();
    }

    public void setImmersive(boolean isImmersive) {
        if (isImmersive) {
            mStatusBarHeight = 0;
        } else {
            mStatusBarHeight = Util.getStatusBarHeight();
        }
        resetBitmapMatrix();
        invalidateSelf();
    }

    public void setShowBitmap(boolean showBitmap) {
        isShowBitmap = showBitmap;
        invalidateSelf();
    }
}
