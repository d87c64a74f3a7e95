package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * The play badge on a book cover: a rounded badge in the cover's main color with a play
 * triangle, or pause bars while the book is being played (state 1).
 */
public class PlayButton2 extends View {
    public static final int STATE_PLAYING = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path path = new Path();
    private int badgeColor = 0xCC000000;
    private int playState;

    public PlayButton2(Context context) {
        super(context);
    }

    public void setPlayState(int state) {
        playState = state;
        invalidate();
    }

    /** Takes the badge color from the cover: its average color, darkened so the icon stays readable. */
    public void setPaletteBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int c = Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0);
        badgeColor = Color.argb(0xCC, Color.red(c) * 3 / 5, Color.green(c) * 3 / 5, Color.blue(c) * 3 / 5);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(badgeColor);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        float cx = w / 2;
        float cy = h / 2;
        float s = h * 0.3f;
        if (playState == STATE_PLAYING) {
            canvas.drawRect(cx - s * 0.8f, cy - s, cx - s * 0.3f, cy + s, paint);
            canvas.drawRect(cx + s * 0.3f, cy - s, cx + s * 0.8f, cy + s, paint);
        } else {
            path.reset();
            path.moveTo(cx - s * 0.6f, cy - s);
            path.lineTo(cx + s, cy);
            path.lineTo(cx - s * 0.6f, cy + s);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
