/*
 * Web view that dims its content in night mode by painting a translucent black rectangle over
 * everything it draws. The overlay's alpha is taken from the night dim percentage once, when the
 * view is created.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.plugin.PluginRely;

public class NightedWebView extends CustomWebView {
    private Paint paint;
    private RectF rect;

    public NightedWebView(Context context) {
        super(context);
        initPaint();
    }

    public NightedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // The percentage maps to an alpha from 0 to 255; for example, 0.4 gives round(102.0) =
        // 102. Later changes to the dim level are not picked up by an existing view.
        paint.setColor(Color.argb(Math.round(PluginRely.getNightPercentDim() * 255), 0, 0, 0));
        rect = new RectF();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so that the overlay covers them.
        super.dispatchDraw(canvas);
        if (PluginRely.getEnableNight()) {
            // The rectangle is reset on every draw so it follows the view's current size.
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawRect(rect, paint);
        }
    }
}
