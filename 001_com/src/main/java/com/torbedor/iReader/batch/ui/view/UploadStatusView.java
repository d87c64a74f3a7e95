package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The mark of a book's sending in the Wi-Fi send list: a dot coloured by its status (1 sending, 3 waiting,
 * 4 failed, 5 sent; 0 none shows nothing).
 */
public class UploadStatusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int status;

    public UploadStatusView(Context context) {
        this(context, null);
    }

    public UploadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(int status) {
        this.status = status;
        invalidate();
    }

    public int getStatus() {
        return status;
    }

    static int colorOf(int status) {
        switch (status) {
            case 1: return 0xFF2F80ED;
            case 3: return 0xFF9E9E9E;
            case 4: return 0xFFE53935;
            case 5: return 0xFF43A047;
            default: return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = colorOf(status);
        if (color == 0) {
            return;
        }
        paint.setColor(color);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
