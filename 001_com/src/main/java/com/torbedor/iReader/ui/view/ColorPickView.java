/*
 * Draws two horizontal bars with round thumbs: a full hue spectrum, and below it a value bar that
 * shades the chosen hue from black at the left to full brightness at the right. The pick is
 * reported as an HSV array with saturation fixed at 1. onMeasure seeds hue, value and thumb
 * positions from the stored "themeColor" integer whenever the measured width changes, onLayout
 * places both bars from the view height, and onDraw paints them. Dragging inside a bar's touch
 * band moves that thumb, and setHueFromX or setValueFromX turns the x position into a number,
 * redraws and notifies the listener.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * Color Picker
 */
public class ColorPickView extends View {
    // Hue
    private final int HUE_MODE = 1;
    // Value
    private final int VALUE_MODE = 2;
    /**
     * These are raw pixel sizes, not scaled by density, and onLayout derives both bar positions
     * from them.
     */
    private static final int CORNER_RADIUS = 15;
    private static final int THUMB_RADIUS = 30;
    private static final int BAR_HEIGHT = 20;
    private static final int PANEL_HEIGHT = 100;

    private RectF hueRect = new RectF();
    private LinearGradient hueShader;
    private int hue;
    private float value;
    private Paint huePaint;
    /**
     * Thumb centres are x coordinates in view pixels and start at THUMB_RADIUS, the left end of a
     * bar, until loadThemeColor or a drag moves them; valueThumbX follows the same rule.
     */
    private float hueThumbX = THUMB_RADIUS;
    private RectF valueRect = new RectF();
    private LinearGradient valueShader;
    private Paint valuePaint;
    private Paint linePaint;
    private Paint overlayPaint;
    private OnColorChangedListener listener;
    private int offsetY;
    /* touch mode */
    private int touchMode;
    private float valueThumbX = THUMB_RADIUS;

    public ColorPickView(Context context) {
        this(context, null);
    }

    public ColorPickView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaints();
    }

    /**
     * Used for initializing color for hue.
     *
     * @return color array of different shades.
     */
    private int[] createHueColors() {
        // The 361 entries cover angles 0 through 360 inclusive, so the gradient ends on the same
        // colour it starts with.
        int size = 361;
        int angle = 0;
        int colorArray[] = new int[size];
        for (int index = 0; index < size; index++) {
            colorArray[index] = Color.HSVToColor(new float[]{
                    angle++, 1, 1
            });
        }
        return colorArray;
    }

    private void setHueFromX(float x) {
        // Maps x across the whole view width to 0..360: with width 400, x = 200 gives hue 180. The
        // value bar's base paint takes that hue at full saturation and value.
        hue = (int) (x * 360 / getWidth());
        int color = Color.HSVToColor(new float[]{
                hue, 1, 1
        });
        valuePaint.setColor(color);
        invalidate();
        if (listener != null) {
            listener.onColorChanged(new float[]{
                    hue, 1, value
            });
        }
    }

    private void setValueFromX(float x) {
        // Value is x as a fraction of the view width: x = 100 on a 400-pixel view gives 0.25. The
        // hue is left unchanged.
        value = x / getWidth();
        invalidate();
        if (listener != null) {
            listener.onColorChanged(new float[]{
                    hue, 1, value
            });
        }
    }

    /**
     * Init of paint
     */
    private void initPaints() {
        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(1f);
    }

    /**
     * Load current theme color hue/value from SPHelper.
     */
    private void loadThemeColor() {
        float hsb[] = new float[3];
        // The saved colour defaults to 0 when absent; only its hue and value are kept, and its
        // saturation is dropped.
        int i = SPHelperTemp.getInstance().getInt("themeColor", 0);
        Color.colorToHSV(i, hsb);
        hue = (int) hsb[0];
        // This uses integer arithmetic: hue 180 on a 400-pixel width puts the thumb at x 200. It
        // uses the measured width because it runs from onMeasure, before layout sets getWidth.
        hueThumbX = hue * getMeasuredWidth() / 360;
        value = hsb[2];
        valueThumbX = getMeasuredWidth() * value;
        int color = Color.HSVToColor(new float[]{
                hue, 1, 1
        });
        valuePaint.setColor(color);
    }

    public void setOnColorChangedListener(OnColorChangedListener l) {
        listener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // init hue shader
        if (hueShader == null) {
            // The shader is built on the first draw, after onLayout has filled hueRect, and is
            // kept afterwards; MIRROR repeats the spectrum in reverse beyond the rect.
            hueShader = new LinearGradient(hueRect.left, hueRect.top, hueRect.right, hueRect.bottom, createHueColors(), null, Shader.TileMode.MIRROR);
            huePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            huePaint.setShader(hueShader);
        }
        canvas.drawRoundRect(hueRect, CORNER_RADIUS, CORNER_RADIUS, huePaint);
        canvas.drawCircle(hueThumbX, hueRect.top + BAR_HEIGHT / 2, THUMB_RADIUS, linePaint);
        // init value shader
        if (valueShader == null) {
            // The gradient runs from black to colour 0, which is fully transparent. Drawn over the
            // pure-hue fill, it darkens the left end to black and leaves the right end at full
            // brightness.
            valueShader = new LinearGradient(valueRect.left, valueRect.top, valueRect.right, valueRect.bottom, Color.BLACK, 0, Shader.TileMode.CLAMP);
            overlayPaint.setShader(valueShader);
        }
        canvas.drawRoundRect(valueRect, CORNER_RADIUS, CORNER_RADIUS, valuePaint);
        canvas.drawRoundRect(valueRect, CORNER_RADIUS, CORNER_RADIUS, overlayPaint);
        canvas.drawCircle(valueThumbX, valueRect.top + BAR_HEIGHT / 2, THUMB_RADIUS, linePaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //do layout to set view position.
        offsetY = (getMeasuredHeight() - THUMB_RADIUS * 2 - PANEL_HEIGHT) / 2;
        int top_hue = offsetY + BAR_HEIGHT / 4;
        hueRect.set(THUMB_RADIUS, top_hue, right - left - THUMB_RADIUS, top_hue + BAR_HEIGHT);
        int top_value = offsetY + THUMB_RADIUS + PANEL_HEIGHT + BAR_HEIGHT / 4;
        valueRect.set(THUMB_RADIUS, top_value, right - left - THUMB_RADIUS, top_value + BAR_HEIGHT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Comparing widths before and after measuring means thumbs are rescaled from the saved
        // colour only when the width changes.
        int widthBefore = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (widthBefore != getMeasuredWidth()) {
            // include first time
            loadThemeColor();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            // A press alone moves nothing; thumbs follow only ACTION_MOVE.
            case MotionEvent.ACTION_DOWN:
                break;
            // The hue band spans one thumb diameter below offsetY, and the value band starts 50
            // pixels below the vertical centre. With height 300 they are 70..130 and 200..260,
            // covering the bars at 75..95 and 205..225. A move outside both bands keeps driving
            // whichever thumb touchMode last recorded, so a drag that drifts off its bar
            // continues.
            case MotionEvent.ACTION_MOVE:
                //are you touching Hue ?
                if (y > offsetY && y < offsetY + THUMB_RADIUS * 2) {
                    hueThumbX = event.getX();
                    setHueFromX(hueThumbX);
                    touchMode = HUE_MODE;
                    // are you touching Value ?
                } else if (y > getHeight() / 2 + (THUMB_RADIUS + 20) && y < getHeight() / 2 + (THUMB_RADIUS + 20) + THUMB_RADIUS * 2) {
                    valueThumbX = event.getX();
                    setValueFromX(valueThumbX);
                    touchMode = VALUE_MODE;
                    // both bars are checked once more, so the value is applied a second time
                    if (y > offsetY && y < offsetY + THUMB_RADIUS * 2) {
                        hueThumbX = event.getX();
                        setHueFromX(hueThumbX);
                        touchMode = HUE_MODE;
                    } else if (y > getHeight() / 2 + (THUMB_RADIUS + 20) && y < getHeight() / 2 + (THUMB_RADIUS + 20) + THUMB_RADIUS * 2) {
                        valueThumbX = event.getX();
                        setValueFromX(valueThumbX);
                        touchMode = VALUE_MODE;
                    }
                } else {
                    if (touchMode == HUE_MODE) {
                        hueThumbX = event.getX();
                        setHueFromX(hueThumbX);

                    } else if (touchMode == VALUE_MODE) {
                        valueThumbX = event.getX();
                        setValueFromX(valueThumbX);
                    }
                }
                break;
            // Ending the drag clears the mode, so the next gesture must start inside a band.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = 0;
                break;
        }
        return true;
    }

    /**
     * Receives {hue, 1, value}, with hue in degrees and value as a fraction of the view width.
     */
    public interface OnColorChangedListener {
        void onColorChanged(float[] hsv);
    }
}
