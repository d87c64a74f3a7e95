/*
 * Shows a full emot code in text as its short form. The span keeps the full code for getEmotText,
 * while draw and getSize both use the short text, so the measured width matches what is painted.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;

/**
 * 点评编辑器-表情处理
 * 以简短格式绘制完整表情码
 */
public class EmotSpan extends ReplacementSpan {

    private String emotText; // 完整表情码

    private String simpleText; // 简短格式

    public EmotSpan(String fullCode) {
        emotText = fullCode;
        simpleText = ZyEditorHelper.getEmotSimpleFormat(fullCode);
    }

    public String getEmotText() {
        return emotText;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        // The short text is drawn at x on baseline y with the given paint, regardless of the
        // replaced range.
        canvas.drawText(simpleText, 0, simpleText.length(), x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Rounds the short text's measured width; fm is left unchanged.
        return Math.round(paint.measureText(simpleText, 0, simpleText.length()));
    }

}
