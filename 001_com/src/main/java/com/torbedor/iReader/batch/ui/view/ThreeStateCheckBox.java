package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The batch download screens' check box: unchecked (0), checked (1) or disabled (2, a chapter not
 * bought), the values of DownloadData's check status. A tap flips it and tells the listener; a
 * disabled box takes no tap.
 */
public class ThreeStateCheckBox extends View {

    public static final int STATUS_UNCHECKED = 0;
    public static final int STATUS_CHECKED = 1;
    public static final int STATUS_DISABLED = 2;

    private static final int COLOR_CHECKED = 0xFFE8554D;
    private static final int COLOR_UNCHECKED = 0xFFBBBBBB;
    private static final int COLOR_DISABLED = 0xFFEEEEEE;

    private int status;
    private OnCheckChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnCheckChangeListener {
        void onCheckChanged(boolean isChecked);
    }

    public ThreeStateCheckBox(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDisabled()) {
                    return;
                }
                toggle();
                if (listener != null) {
                    listener.onCheckChanged(status == STATUS_CHECKED);
                }
            }
        });
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    public void setCheckStatus(int status) {
        this.status = status;
        invalidate();
    }

    public int getCheckStatus() {
        return status;
    }

    public boolean isDisabled() {
        return status == STATUS_DISABLED;
    }

    /** Flips checked and unchecked; a disabled box stays as it is. The listener is not told. */
    public void toggle() {
        if (!isDisabled()) {
            setCheckStatus(status == STATUS_CHECKED ? STATUS_UNCHECKED : STATUS_CHECKED);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        paint.setColor(status == STATUS_CHECKED ? COLOR_CHECKED : status == STATUS_DISABLED ? COLOR_DISABLED : COLOR_UNCHECKED);
        paint.setStyle(status == STATUS_UNCHECKED ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(radius / 4f);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
