package com.peldedex.adcode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The tap square TinyViewRenderer centres over an own ad card's media (sized by SquareLayoutRunnable): a
 * ring that marks where to tap; it joins the card's click views.
 */
public class CloseButtonView extends View {
    public final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

    public CloseButtonView(Context context, int defStyleAttr, AttributeSet attrs) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setColor(0xCCFFFFFF);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStrokeWidth(Math.max(2f, r / 8f));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - paint.getStrokeWidth(), paint);
    }
}
