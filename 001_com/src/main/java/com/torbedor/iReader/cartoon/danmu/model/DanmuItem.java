package com.torbedor.iReader.cartoon.danmu.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/**
 * A comment as its lane draws it (DanmuManager): its text measured once (init), where it stands now and when it
 * starts to scroll in, in the lane's play time.
 */
public class DanmuItem {
    private final Danmu danmu;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int width;
    private int left;
    private int top;
    private long startTime;

    public DanmuItem(Danmu danmu) {
        this.danmu = danmu;
    }

    public void init() {
        paint.setColor(Color.WHITE);
        paint.setTextSize(Util.dipToPixel2(APP.getAppContext(), 14));
        width = danmu.content == null ? 0 : (int) Math.ceil(paint.measureText(danmu.content));
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getWidth() {
        return width;
    }

    public void setPosition(int x, int y) {
        left = x;
        top = y;
    }

    public int getRight() {
        return left + width;
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void draw(Canvas canvas) {
        if (danmu.content != null) {
            canvas.drawText(danmu.content, left, top - paint.ascent(), paint);
        }
    }
}
