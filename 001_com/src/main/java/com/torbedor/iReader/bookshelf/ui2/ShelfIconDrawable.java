/*
 * Draws one of two themed shelf icons, selected or unselected, scaled into this drawable's bounds.
 * initResources runs from the constructor and sizes the bounds from the unselected bitmap.
 * drawIcon then picks whichever icon resource the caller passes each time it draws.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

public class ShelfIconDrawable extends BitmapDrawable {

    private int            iconRes;
    public  TextPaint      textPaint;
    public  Paint          circlePaint;
    public  Bitmap         bitmap;
    /**
     * Static and shared by every instance: it starts at 16dp, and each initResources call
     * overwrites it with the loaded bitmap's pixel size.
     */
    public  static int     iconWidth   = Util.dipToPixel2(APP.getAppContext(), 16);// 图片大小
    public  static int     iconHeight  = Util.dipToPixel2(APP.getAppContext(), 16);// 图片大小
    public static final int      unselectedIconRes = R.drawable.ic_shelf_unselected;
    public static final int      selectedIconRes   = R.drawable.ic_shelf_selected;

    public ShelfIconDrawable() {
        super();
        initResources();
    }

    public void drawIcon(Canvas canvas, int iconRes) {
        this.iconRes = iconRes;
        // The bitmap is looked up through the theme manager on every call, so a theme change shows
        // up on the next draw. The resource must resolve to a BitmapDrawable, or the cast fails.
        bitmap = ((BitmapDrawable) ThemeManager.getInstance().getDrawable(this.iconRes)).getBitmap();
        // A null source rect draws the whole bitmap, scaled to fit getBounds().
        canvas.drawBitmap(bitmap, null, getBounds(), circlePaint);
    }

    /**
     * 初始化一些资源
     */
    public void initResources() {
        iconRes = unselectedIconRes;
        circlePaint = new Paint();
        circlePaint.setColor(ThemeManager.getInstance().getColor(R.color.bookshelf_download_cicle));
        // This bitmap comes through the loader only to measure it; drawIcon fetches its own bitmap
        // from the theme.
        bitmap = VolleyLoader.getInstance().get(APP.getAppContext() , iconRes);
        iconWidth = bitmap.getWidth();
        iconHeight = bitmap.getHeight();
        setBounds(0, 0, iconWidth, iconHeight);
    }
}
