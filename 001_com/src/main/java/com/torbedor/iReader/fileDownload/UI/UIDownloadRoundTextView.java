package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

/**
 * The round button of a download (a skin): it says what a tap does by the download's status (0 or 10000 download,
 * 1 the progress text while fetching, 2 go on, 3 waiting, 4 use, or "in use") and fills with the progress while
 * fetching.
 */
public class UIDownloadRoundTextView extends TextView {
    private static final int COLOR_ACCENT = 0xFFE8554D;
    private static final int COLOR_IN_USE = 0xFF999999;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int status;
    private double progress;
    private boolean inUse;

    public UIDownloadRoundTextView(Context context) {
        super(context);
        init();
    }

    public UIDownloadRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setDownloadState(int status, double progress, String progressText, boolean inUse) {
        this.status = status;
        this.progress = Math.max(0, Math.min(1, progress));
        this.inUse = inUse;
        if (inUse) {
            setText(R.string.theme_state_in_use);
        } else if (status == 4) {
            setText(R.string.theme_state_use);
        } else if (status == 1) {
            setText(progressText);
        } else if (status == 2) {
            setText(R.string.theme_state_paused);
        } else if (status == 3) {
            setText(R.string.theme_state_waiting);
        } else {
            setText(R.string.theme_state_download);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        if (status == 1 && !inUse) {
            // Fetching: the part fetched is filled, the rest is a lighter track.
            paint.setColor(COLOR_ACCENT & 0x66FFFFFF);
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.save();
            canvas.clipRect(0, 0, (float) (getWidth() * progress), getHeight());
            paint.setColor(COLOR_ACCENT);
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restore();
        } else {
            paint.setColor(inUse ? COLOR_IN_USE : COLOR_ACCENT);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        super.onDraw(canvas);
    }
}
