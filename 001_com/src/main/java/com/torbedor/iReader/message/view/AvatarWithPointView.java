/*
 * Draws its image as a circle, with an optional stroked border and an optional red dot on the
 * upper-right edge of the circle. Each image setter and onSizeChanged turn the current image into
 * a Bitmap and rebuild a BitmapShader scaled to the padded content area. onDraw paints only once
 * that shader exists, so nothing appears until the view has a size. onMeasure supplies the width,
 * height and radius that both the shader scaling and onDraw rely on.
 */
package com.torbedor.iReader.message.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.vellelor.iReaderFree.R;
import com.zalmevel.BitmapFactoryReplace;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

/**
 * <p>Description: 圆形头像和红点view</p>
 */
public class AvatarWithPointView extends AppCompatImageView {

    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
    /**
     * Side length of the bitmap made for a ColorDrawable; one pixel is enough to hold a single
     * color.
     */
    private static final int defaultValue = 1;

    /**
     * 控件宽度，包括padding
     */
    private int viewWidth;
    /**
     * 控件高度，包括padding
     */
    private int viewHeight;
    /**
     * 半径，不包括padding，若宽高不一致，就选较小的那个
     */
    private int imageRadius;
    /**
     * 边框宽度
     */
    private float borderWidth;
    /**
     * 边框颜色
     */
    private int borderColor;
    /**
     * 是否展示右上角的小红点
     */
    private boolean showPoint;
    /**
     * 小红点半径
     */
    private int pointRadius = Util.dipToPixel2(3);
    /**
     * 着色器
     */
    private BitmapShader shader;
    /**
     * 图片绘制工具
     */
    private Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 边框绘制工具
     */
    private Paint borderPaint;
    /**
     * 小红点绘制工具
     */
    private Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AvatarWithPointView(Context context) {
        this(context, null);
    }

    public AvatarWithPointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AvatarWithPointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateShader(Bitmap bitmap) {
        // A shader built before measuring would have no size to scale to, so the call is skipped
        // here. onSizeChanged rebuilds the shader later from the current drawable.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // A null bitmap, whether from a null drawable or a failed conversion, falls back to the
        // default cover picture.
        if (bitmap == null) {
            bitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.icon_photo_cover);
        }

        // bitmap的着色器
        Matrix matrix = new Matrix();
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Takes the larger of the two scale factors, so the bitmap covers the whole content area
        // in both directions and the overflow is cropped. Example: 32×32 content and a 64×128
        // bitmap give max(0.5, 0.25) = 0.5, so the bitmap is drawn at 32×64.
        float scale = Math.max(((float) (viewWidth - getPaddingLeft() - getPaddingRight())) / bitmap.getWidth(),
                ((float) (viewHeight - getPaddingTop() - getPaddingBottom())) / bitmap.getHeight());

        matrix.setTranslate(getPaddingLeft(), getPaddingTop());
        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);

        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 将给定drawable转为bitmap格式，尽可能用最少的内存
     */
    protected Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable already holds a bitmap, so it is returned directly without drawing.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap = null;
        try {
            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable has no intrinsic size, so a 1×1 bitmap is painted instead. The
                // shader's CLAMP mode and scaling then spread that one pixel across the whole
                // circle.
                bitmap = BitmapFactoryReplace.createBitmap(defaultValue, defaultValue, bitmapConfig);
            } else {
                bitmap = BitmapFactoryReplace.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (OutOfMemoryError e) {
            // Running out of memory yields null, which updateShader replaces with the default
            // cover.
            return null;
        }
        return bitmap;
    }

    public void setBorder(int color, float width) {
        borderWidth = width;
        borderColor = color;
        initBorderPaint();
        invalidate();
    }

    /**
     * 初始化边框画笔
     */
    protected void initBorderPaint() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    public void setPointRadius(int radius) {
        pointRadius = radius;
    }

    public void setShowPoint(boolean show) {
        this.showPoint = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shader exists only after updateShader has run with a non-zero size. Until then
        // nothing is drawn, not even the red dot.
        if (shader == null) {
            return;
        }

        int contentWidth = viewWidth - getPaddingLeft() - getPaddingRight();
        int contentHeight = viewHeight - getPaddingTop() - getPaddingBottom();
        int centerX = contentWidth / 2;
        int centerY = contentHeight / 2;
        imagePaint.setShader(shader);
        canvas.save();
        // Translating by the padding lets the center be computed in content coordinates. The save
        // and restore pair keeps that offset from affecting later drawing.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // 画圆
        canvas.drawCircle((float) centerX, (float) centerY, imageRadius - borderWidth, imagePaint);
        // 画边框
        if (borderWidth > 0) {
            canvas.drawCircle((float) centerX, (float) centerY, imageRadius - borderWidth, borderPaint);
        }

        // 计算红点位置
        if (showPoint) {
            // The dot sits on the circle 45° up and right of the center, at (centerX + r·sin45°,
            // centerY − r·sin45°). Example: center (16, 16) and r = 16 give about (27.3, 4.7).
            pointPaint.setColor(getResources().getColor(R.color.color_FFE8554D));
            // 右上角四十五度处的圆点
            canvas.drawCircle(((float) (centerX - imageRadius)) + ((float) (imageRadius + imageRadius * Math.sin(Math.PI / 4.0))),
                    ((float) (centerY - imageRadius)) + ((float) (imageRadius - imageRadius * Math.sin(Math.PI / 4.0))),
                    pointRadius, pointPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // The radius is half the smaller padded side, so the circle always fits. Example: 40×32
        // content gives a radius of 16.
        imageRadius = Math.min(viewWidth - getPaddingLeft() - getPaddingRight(),
                viewHeight - getPaddingTop() - getPaddingBottom()) / 2;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change rebuilds the shader from whatever drawable is currently set, which also
        // creates the first shader after layout.
        updateShader(toBitmap(getDrawable()));
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        updateShader(bm);
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateShader(toBitmap(getDrawable()));
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateShader(toBitmap(getDrawable()));
    }
}
