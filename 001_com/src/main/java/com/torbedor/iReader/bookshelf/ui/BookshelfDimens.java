/*
 * Supplies bookshelf sizes in pixels. The item width and margin use one dp value when
 * PadUtil.isPad is true and another value when it is false.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.graphics.drawable.GradientDrawable;

import com.dj.speed.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.PadUtil;
import com.torbedor.iReader.tools.Util;

public class BookshelfDimens {

    public static GradientDrawable createRoundedBackground() {
        // The corner radii are 20dp, 20dp, 0 and 0 on a white fill; the cast requires the helper
        // to return a GradientDrawable, or it throws ClassCastException.
        return (GradientDrawable) ShapeDrawableUtil.createCornersDrawable(Util.dipToPixel2(20), Util.dipToPixel2(20), 0.0F, 0.0F,
                APP.getResources().getColor(R.color.white));
    }

    public static int getItemWidth() {
        if (PadUtil.isPad()) {
            return Util.dipToPixel2(110.2f);
        }
        return Util.dipToPixel2(12);
    }

    public static int getItemMargin() {
        if (PadUtil.isPad()) {
            return Util.dipToPixel2(12);
        } else {
            return Util.dipToPixel2(54);
        }
    }
}
