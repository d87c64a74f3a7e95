/*
 * An image view that draws a shadow frame around its picture: the picture is stretched with FIT_XY
 * into the area inside a 5 dp padding, and four edge bitmaps are painted into that padding after
 * the picture. The left and right strips span the full height, while the top and bottom strips
 * fill the space between them. On detach, a DrawableCover image is told it has left the window.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DrawableCover;

public class ShadowImageView extends ImageView {

    /**
     * Reused for each of the four edge rectangles so no Rect is allocated while drawing.
     */
    private Rect drawRect;
    /**
     * Shadow thickness in pixels; it is used both as the padding on every side and as the strip
     * size.
     */
    private int  shadowWidth;

    private Bitmap leftShader;
    private Bitmap rightShader;
    private Bitmap topShader;
    private Bitmap bottomShader;

    public ShadowImageView(Context context) {
        super(context);
        init(context);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The four edge bitmaps are fetched once per instance by resource id from VolleyLoader.
        leftShader=VolleyLoader.getInstance().get(context,R.drawable.bookshelf_inner_shader_left);
        rightShader=VolleyLoader.getInstance().get(context,R.drawable.bookshelf_inner_shader_right);
        topShader=VolleyLoader.getInstance().get(context,R.drawable.bookshelf_inner_shader_top);
        bottomShader=VolleyLoader.getInstance().get(context,R.drawable.bookshelf_inner_shader_bottom);

        drawRect = new Rect();

        shadowWidth = Util.dipToPixel(APP.getAppContext(), 5);
        // Runs after the super constructor, so it replaces any padding set in XML; the padding
        // reserves the frame the shadows are drawn into.
        setPadding(shadowWidth, shadowWidth, shadowWidth, shadowWidth);
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * With a 100 x 140 view and shadowWidth 10, the rectangles are left (0,0,10,140), top
     * (10,0,90,10), right (90,0,100,140) and bottom (10,130,90,140). A null source rect draws the
     * whole bitmap stretched into each rectangle.
     */
    protected void drawShadow(Canvas canvas) {
        canvas.save();
        {
            drawRect.set(0, 0, shadowWidth, getHeight());
            canvas.drawBitmap(leftShader, null, drawRect, null);

            drawRect.set(shadowWidth, 0, getWidth() - shadowWidth, shadowWidth);
            canvas.drawBitmap(topShader, null, drawRect, null);

            drawRect.set(getWidth() - shadowWidth, 0, getWidth(), getHeight());
            canvas.drawBitmap(rightShader, null, drawRect, null);

            drawRect.set(shadowWidth, getHeight() - shadowWidth, getWidth() - shadowWidth,
                    getHeight());
            canvas.drawBitmap(bottomShader, null, drawRect, null);
        }
        canvas.restore();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Lets a DrawableCover react to detach before the view itself detaches; any exception is
        // printed and ignored so super.onDetachedFromWindow still runs.
        try {
            Drawable d = getDrawable();
            if (d instanceof DrawableCover) {
                DrawableCover dc = (DrawableCover) d;
                if (dc != null) {
                    dc.detachFromWindow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the image so the shadow strips paint over the padding frame around it.
        drawShadow(canvas);
    }
}
