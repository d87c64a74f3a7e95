package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.Layout;
import android.widget.TextView;

/**
 * Text written on dashed lines, as on note paper: a dashed line in the text's colour under each
 * line of text.
 */
public class DashTextView extends TextView {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashTextView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(Math.max(1, density / 2));
        linePaint.setPathEffect(new DashPathEffect(new float[]{2 * density, 2 * density}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        linePaint.setColor(getCurrentTextColor());
        linePaint.setAlpha(0x66);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        for (int i = 0; i < layout.getLineCount(); i++) {
            float y = getPaddingTop() + layout.getLineBottom(i) - linePaint.getStrokeWidth();
            canvas.drawLine(left, y, right, y, linePaint);
        }
    }
}
