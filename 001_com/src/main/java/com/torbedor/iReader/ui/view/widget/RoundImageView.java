/*
 * An image view that clips its drawing to a rounded rectangle whose four corners share one radius.
 * setCornerRadius fills the radii array and rebuilds clipPath from the current bounds, and
 * onSizeChanged resets bounds to the view size and rebuilds the path again. onDraw applies the
 * clip before the image draws, but only while cornerRadius is positive.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class RoundImageView extends ImageView {

    /**
     * Each corner constant is a single bit so they can be combined with OR; CORNER_ALL is 15.
     */
    public static final int     CORNER_TOP_LEFT    = 1;
    public static final int     CORNER_TOP_RIGHT   = 1 << 1;
    public static final int     CORNER_BOTTOM_RIGHT= 1 << 2;
    public static final int     CORNER_BOTTOM_LEFT = 1 << 3;
    public static final int     CORNER_ALL         = CORNER_TOP_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_RIGHT | CORNER_BOTTOM_LEFT;
    private             RectF   bounds             = new RectF();
    private             Path    clipPath           = new Path();
    /**
     * Holds an x and a y radius per corner, in the order Path.addRoundRect reads them.
     */
    private             float[] radii              = new float[] {
            0, 0, //top left
            0, 0, //top right
            0, 0, //bottom right
            0, 0  //bottom left
    };
    protected           int     cornerRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(int cornerRadius) {
        // The field only grows, to the largest radius passed so far, and it decides whether onDraw
        // clips; the eight radii below take the value just passed.
        this.cornerRadius = Math.max(cornerRadius, this.cornerRadius);
        radii[0] = cornerRadius;
        radii[1] = cornerRadius;
        radii[2] = cornerRadius;
        radii[3] = cornerRadius;
        radii[4] = cornerRadius;
        radii[5] = cornerRadius;
        radii[6] = cornerRadius;
        radii[7] = cornerRadius;
        // Before the first size change bounds is empty, so this path is empty too until
        // onSizeChanged rebuilds it.
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        invalidate();
        if (cornerRadius > 0) {
            // On API 19 and lower, the view is moved to a software layer so that clipping by a
            // path is applied.
            if (Build.VERSION.SDK_INT <= 19) {
                /**辅助层 默认软件层*/
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius > 0) {
            // clipPath is built in onSizeChanged and again in setCornerRadius, so a radius set
            // after sizing takes effect at the next draw.
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the whole measured area, so a 200 x 120 view gives bounds (0, 0, 200, 120) for the
        // rounded path.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
    }
}
