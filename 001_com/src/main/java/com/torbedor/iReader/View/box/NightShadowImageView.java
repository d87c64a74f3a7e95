/*
 * Image view that paints a translucent black layer over its whole area whenever the global night
 * flag is on. The layer is drawn in dispatchDraw, after the image itself, with a paint that
 * defaults to 60% black and can be recoloured through setPaintColor.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class NightShadowImageView extends ImageView
{

    private Paint paint;

    public NightShadowImageView(Context context)
    {
        super(context);
        init();
    }

    public NightShadowImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public NightShadowImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        // Alpha round(60 * 2.55) = 153 of 255.
        paint.setColor(Color.argb(Math.round(60 * 2.55f), 0, 0, 0));
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight)
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    /**
     * The new colour is used from the next draw on; nothing here requests a redraw.
     */
    public void setPaintColor(int color)
    {
        if (paint != null)
            paint.setColor(color);
    }

}
