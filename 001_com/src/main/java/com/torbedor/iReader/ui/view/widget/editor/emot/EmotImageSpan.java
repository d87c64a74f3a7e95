/*
 * Renders an emot code inside editor text as an image span. The base span gets a placeholder
 * drawable, but getDrawable returns an EmotDrawable built from the same code, so that drawable is
 * what gets scaled and drawn here. setMaxSize scales it to fit, and draw skips any emot that would
 * cross the canvas's right edge. bindInvalidateCallback passes a redraw receiver through to the
 * drawable.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

import span.PaddedImageSpan;

/**
 * 点评编辑器-表情（图片）处理
 */
public class EmotImageSpan extends PaddedImageSpan {

    /**
     * One dip of padding shared by every instance, counted on both sides in the right-edge check
     * in draw.
     */
    private static final int padding = Util.dipToPixel(APP.getAppContext(), 1);

    private EmotDrawable emotDrawable;

    public EmotImageSpan(String emotText) {
        super(ZyEditorHelper.getEmotColorDrawable(), emotText, 0);
        emotDrawable = new EmotDrawable(emotText);
        setPadding(padding, padding);
    }

    @Override
    public void setMaxSize(int n) {
        super.setMaxSize(n);
        if (emotDrawable != null) { // 表情缩放
            Rect rect = emotDrawable.getBounds();
            if (rect.width() == 0) {
                return;
            }
            // Keeps the aspect ratio and caps the longer side at maxSize, e.g. bounds 60x40 with
            // maxSize 30 become 30x20, and 40x60 become 20x30; smaller bounds stay unchanged.
            int w, h;
            if (rect.width() >= rect.height()) {
                w = Math.min(rect.width(), this.maxSize);
                h = w * rect.height() / rect.width();
            } else {
                h = Math.min(rect.height(), this.maxSize);
                w = h * rect.width() / rect.height();
            }
            emotDrawable.setBounds(0, 0, w, h);
        }
    }

    public void bindInvalidateCallback(EmotInvalidateCallback callback) {
        emotDrawable.bindOwner(callback);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable b = getDrawable();
        if (b != null) { // 表情不能超出画布右边
            int width = b.getBounds().width();
            float maxWidth = canvas.getWidth();
            // For example, with a canvas width of 340, x of 300, drawable width of 40 and padding
            // of 3: 40+300+6 = 346 > 340, so the emot is not drawn.
            if (x > maxWidth || width + x + padding * 2 > maxWidth) {
                return;
            }
        }
        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
    }

    @Override
    public Drawable getDrawable() {
        return emotDrawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return super.getSize(paint, text, start, end, fm);
    }

    /**
     * Called by EmotDrawable once a fetched bitmap is in place, so the holder can redraw.
     */
    public interface EmotInvalidateCallback {
        void invalidateDrawable(@NonNull Drawable drawable);
    }

}
