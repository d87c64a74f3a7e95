/*
 * Draws a filled triangle inside the view's bounds. The base runs along one edge, and the apex
 * sits at the midpoint of the opposite edge, in the direction named by the orientation. The
 * default is Bottom. The fill color comes from setFillColor, which redraws at once. setOrientation
 * only stores the value, so a change shows on the next redraw.
 */
package com.torbedor.iReader.ui.view.widget.guideListenAndRead;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * 三角形
 */
public class TriangleView extends View {

    enum TriangleOrientation {
        Left,
        Right,
        Top,
        Bottom
    }

    private Paint paint;
    private Path path;

    private TriangleOrientation orientation = TriangleOrientation.Bottom;

    public TriangleView(Context context) {
        super(context);
        initPaint();
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
    }


    /**
     * The paint is created in every constructor, so it is non-null here. The invalidate call makes
     * the new color appear without waiting for another redraw.
     */
    public TriangleView setFillColor(@ColorInt int color) {
        if (paint != null) {
            paint.setColor(color);
            invalidate();
        }
        return this;
    }

    public TriangleView setOrientation(TriangleOrientation orient) {
        orientation = orient;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        switch (orientation) {
            case Top:
                path.moveTo(0, getHeight());
                path.lineTo(getWidth(), getHeight());
                path.lineTo(getWidth() / 2f, 0);
                break;
            case Bottom:
                // With 14x6 bounds, the points are (0,0), (14,0) and (7,6), forming a downward
                // point centered under the top edge.
                path.moveTo(0, 0);
                path.lineTo(getWidth(), 0);
                path.lineTo(getWidth() / 2f, getHeight());

                break;
            case Left:
                path.moveTo(getWidth(), 0);
                path.lineTo(getWidth(), getHeight());
                path.lineTo(0, getHeight() / 2f);

                break;
            case Right:
                path.moveTo(0, 0);
                path.lineTo(0, getHeight());
                path.lineTo(getWidth(), getHeight() / 2f);
                break;
        }

        // The path is closed implicitly by the FILL style, so the three points yield a solid
        // triangle.
        canvas.drawPath(path, paint);
    }
}
