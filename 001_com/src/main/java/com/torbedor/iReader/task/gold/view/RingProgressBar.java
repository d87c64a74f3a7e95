/*
 * Draws a circular progress indicator: a bitmap-shaded disc as background, a base ring in one
 * colour, and a progress arc in another that starts at the top and sweeps clockwise by progress
 * degrees. Colours, stroke, style and background drawable start from defaults, are overridden by
 * XML attributes, and later by setColors or setTheme. onMeasure derives the arc bounds, the disc
 * radius and a shader scaled to the view width, which onDraw then uses. The setters redraw or
 * relayout only when a value actually differs.
 */
package com.torbedor.iReader.task.gold.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.task.gold.GoldUtil;
import com.torbedor.iReader.tools.Util;

/**
 * 圆形环绕进度条，可设置圆环和进度条颜色，带background
 */
public class RingProgressBar extends View {

    private Paint paint;             //底环及进度环画笔
    private Paint shaderPaint;       //渲染画笔，可设置bitmap
    private RectF arcBounds;         //底环及进度环矩形边框
    /**
     * STROKE draws rings; FILL draws pie wedges that include the centre.
     */
    private Paint.Style paintStyle;

    private int strokeWidth;         //底环及进度环宽度
    private int normalColor;         //底环颜色
    private int progressColor;       //进度环颜色
    /**
     * Measured in degrees from 0 to 360; onDraw skips the base arc at 360 and above.
     */
    private int progress;            //当前进度
    private int bgDrawableId;        //bg渲染bitmap

    /**
     * Set in onMeasure and read by updateShader and onDraw; 0 before the first measure.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Half the width less half the stroke, computed in integer arithmetic.
     */
    private float radius;
    /**
     * Last theme applied by setTheme, used to skip repeats.
     */
    private String themeKey;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        strokeWidth = (int) Util.dipToPixel4(2);
        normalColor = Color.parseColor("#E6C685");
        progressColor = Color.parseColor("#FA9025");
        progress = 0;
        bgDrawableId = R.drawable.bg_gold_yellow;
        paintStyle = Paint.Style.STROKE;

        // Each attribute falls back to the default assigned just above when it is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        strokeWidth = typedArray.getInteger(R.styleable.CircleProgressBar_circle_stroke_width, strokeWidth);
        normalColor = typedArray.getColor(R.styleable.CircleProgressBar_normal_color, normalColor);
        progressColor = typedArray.getColor(R.styleable.CircleProgressBar_circle_progress_color, progressColor);
        progress = typedArray.getInt(R.styleable.CircleProgressBar_circle_progress, progress);
        bgDrawableId = typedArray.getInt(R.styleable.CircleProgressBar_bgDrawableId, bgDrawableId);
        // A style of 0, or a missing attribute, gives STROKE; any other value gives FILL.
        paintStyle = typedArray.getInt(R.styleable.CircleProgressBar_progress_style, 0) == 0 ? Paint.Style.STROKE : Paint.Style.FILL;
        typedArray.recycle();
        initPaints();

    }

    //获取背景drawable，并设置缩放
    private Bitmap decodeBackground(int targetDensity) {
        // The first pass decodes bounds only, to learn the source width. The second pass uses that
        // width as inDensity and the target width as inTargetDensity, so the decoder scales the
        // bitmap by their ratio.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), bgDrawableId, options);

        options.inJustDecodeBounds = false;
        options.inDensity = options.outWidth;
        options.inTargetDensity = targetDensity;
        return BitmapFactory.decodeResource(getResources(), bgDrawableId, options);
    }

    private void initPaints() {
        paint = new Paint();
        paint.setColor(normalColor);
        paint.setAntiAlias(true);
        paint.setStyle(paintStyle);
        paint.setStrokeWidth(strokeWidth);
        shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void updateShader() {
            // Runs on every measure and on every drawable change, decoding the resource each time.
            Bitmap bitmap = decodeBackground(viewWidth);
            BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Matrix matrix = new Matrix();
            // Integer division of viewWidth by the bitmap's smaller side, widened to float
            // afterwards; for example, 48 over 48 gives 1.
            float scale = viewWidth / Math.min(bitmap.getHeight(), bitmap.getWidth());
            matrix.setScale(scale, scale);
            bitmapShader.setLocalMatrix(matrix);
            shaderPaint.setShader(bitmapShader);
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        if (paint != null) {
            paint.setStrokeWidth(strokeWidth);
        }
        // A relayout re-runs onMeasure, which rebuilds arcBounds and radius with the new stroke.
        requestLayout();
    }

    public void setProgressColor(int progressColor) {
        if (this.progressColor != progressColor) {
            this.progressColor = progressColor;
            // postInvalidate schedules a redraw from any thread.
            postInvalidate();
        }
    }

    public void setColors(int bgDrawableId, int normalColor, int progressColor) {
        boolean isUpdate = false;
        if (this.bgDrawableId != bgDrawableId) {
            this.bgDrawableId = bgDrawableId;
            // The shader is rebuilt only for a new drawable; colour changes just need a redraw.
            updateShader();
            isUpdate = true;
        }

        if (this.normalColor != normalColor) {
            this.normalColor = normalColor;
            isUpdate = true;
        }

        if (this.progressColor != progressColor) {
            this.progressColor = progressColor;
            isUpdate = true;
        }

        if (isUpdate) {
            postInvalidate();
        }
    }

    public void setTheme(String themeStr) {
        // Empty or repeated keys are ignored, so repeated theme refreshes don't decode the bitmap
        // again.
        if (!TextUtils.isEmpty(themeStr) && !themeStr.equals(themeKey)) {
            themeKey = themeStr;
            bgDrawableId = GoldUtil.getBgResource(themeStr);
            updateShader();
            normalColor = GoldUtil.getBgColor(themeStr);
            progressColor = GoldUtil.getAccentColor(themeStr);
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The disc is drawn first so both arcs land on top of it.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, shaderPaint);
        // Reset, because the previous frame ended with progressColor on the shared paint.
        paint.setColor(normalColor);

        if (arcBounds != null) {
            if (progress < 360) {
                // The base arc covers the rest of the circle; for example, progress 90 starts at
                // 360 and sweeps 270 degrees back to the top.
                canvas.drawArc(arcBounds, progress + 270, 360 - progress, paintStyle == Paint.Style.FILL, paint);
            }

            paint.setColor(progressColor);
            // 270 degrees is the top in Android's angle system; a positive sweep runs clockwise.
            canvas.drawArc(arcBounds, 270, progress, paintStyle == Paint.Style.FILL, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Bounds form a square centred on the smaller side of the view, inset by the stroke so it
        // isn't clipped.
        if (viewHeight > viewWidth) {
            arcBounds = new RectF(strokeWidth / 2, viewHeight / 2 - viewWidth / 2 + strokeWidth, viewWidth - strokeWidth / 2, viewHeight / 2 + viewWidth / 2 - strokeWidth);
        } else if (viewWidth > viewHeight) {
            arcBounds = new RectF(viewWidth / 2 - viewHeight / 2 + strokeWidth / 2, strokeWidth / 2, viewWidth / 2 + viewHeight / 2 - strokeWidth / 2, viewHeight - strokeWidth / 2);
        } else {
            arcBounds = new RectF(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, viewHeight - strokeWidth / 2);
        }

        radius = (viewWidth - strokeWidth) / 2;
        updateShader();

        // super.onMeasure sets the measured size; the geometry above is taken straight from the
        // spec sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void update(int progress) {
        // Redraws only when the value changes.
        if (this.progress != progress) {
            this.progress = progress;
            postInvalidate();
        }
    }

}
