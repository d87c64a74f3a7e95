/*
 * Holds a selection-state icon bitmap for bookshelf items. loadIcon, run by the constructor, loads
 * the unselected icon and sizes the bounds to it. drawIcon then fetches the requested themed icon
 * and stretches it into those bounds.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

public class DownloadIconDrawable extends BitmapDrawable {

    /**
     * Static and shared by every instance: each loadIcon call replaces these 16dp defaults with
     * the loaded bitmap's size.
     */
    public static int iconWidth = Util.dipToPixel2(APP.getAppContext(), 16);
    public static int iconHeight = Util.dipToPixel2(APP.getAppContext(), 16);

    public static final int ICON_UNSELECTED_RES = R.drawable.ic_shelf_unselected;
    public static final int ICON_SELECTED_RES = R.drawable.ic_shelf_selected;

    public Paint circlePaint;
    public TextPaint textPaint;
    public Bitmap icon;

    private int iconRes;

    public DownloadIconDrawable() {
        super();
        loadIcon();
    }

    public void drawIcon(Canvas canvas, int iconRes) {
        this.iconRes = iconRes;
        Drawable drawable = ThemeManager.getInstance().getDrawable(this.iconRes);
        // The themed drawable for iconRes must be a BitmapDrawable, or this cast throws.
        icon = ((BitmapDrawable) drawable).getBitmap();

        // A null source rect draws the whole bitmap scaled into the bounds.
        canvas.drawBitmap(icon, null, getBounds(), circlePaint);
    }

    public void loadIcon() {
        iconRes = ICON_UNSELECTED_RES;
        circlePaint = new Paint();
        circlePaint.setColor(ThemeManager.getInstance().getColor(R.color.bookshelf_download_cicle));
        icon = VolleyLoader.getInstance().get(APP.getAppContext(), iconRes);
        iconWidth = icon.getWidth();
        iconHeight = icon.getHeight();
        setBounds(0, 0, iconWidth, iconHeight);
    }
}
