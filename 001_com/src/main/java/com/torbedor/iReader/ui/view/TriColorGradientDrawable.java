/*
 * Fills its bounds with a vertical three-color gradient whose shader is built once in the
 * constructor. The gradient's length comes from the display height rather than the bounds, and it
 * starts at canvas y 0, so later bounds changes do not reshape it.
 */
package com.torbedor.iReader.ui.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.app.DeviceInfor;

public class TriColorGradientDrawable extends Drawable
{
    private Paint gradientPaint;
    private int startColor;
    private int midColor;
    private int endColor;

    public TriColorGradientDrawable(@ColorInt int startColor, @ColorInt int midColor, @ColorInt int endColor)
    {
        this.startColor = startColor;
        this.midColor = midColor;
        this.endColor = endColor;
        initPaint();
    }

    private void initPaint()
    {
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        final int[] colors = {startColor, midColor, endColor};
        // Example: with a display height of 2000 the gradient spans y 0 to 700. midColor sits at
        // 294 and endColor at 546, and CLAMP holds endColor everywhere below 546.
        final float[] positions = {0f, 0.42f, 0.78f};
        final float height = DeviceInfor.DisplayHeight() * 0.35f;
        final LinearGradient gradient = new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
    }

    @Override
    public void draw(@NonNull Canvas canvas)
    {
        // Only the rectangle follows the bounds; the shader is not shifted by bounds.top.
        canvas.drawRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, gradientPaint);
    }

    @Override
    public void setAlpha(int alpha)
    {
        // Paint alpha scales the shader's colors, on top of the alpha each color already has.
        if (gradientPaint != null)
        {
            gradientPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter)
    {
        gradientPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }
}
