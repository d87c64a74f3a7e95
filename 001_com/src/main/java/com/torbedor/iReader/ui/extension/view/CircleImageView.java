package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image shown as a circle (an avatar), with an optional ring around it. The image fills mRect (centre-cropped)
 * and is cut to a circle of mDrawableRadius; the ring of mBorderWidth and mBorderColor has mBorderRadius. Subclasses
 * place the rects (generateImageRect, generateBorderRect) and may leave the ring out (shouldDrawBorder).
 */
public class CircleImageView extends ImageView {
    protected final RectF mRect = new RectF();
    protected final RectF mDrawableRect = new RectF();
    protected final RectF mBorderRect = new RectF();
    protected float mDrawableRadius;
    protected float mBorderRadius;
    protected float mBorderWidth;
    protected int mBorderColor = Color.WHITE;

    private Paint mBitmapPaint;
    private Paint mBorderPaint;
    private final Matrix mShaderMatrix = new Matrix();
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Makes the paints; runs once from the constructor. */
    protected void init() {
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        setBorderPaint();
        // An image given in the layout was set before the paints existed.
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            setup(((BitmapDrawable) drawable).getBitmap());
        }
    }

    /** Applies mBorderColor and mBorderWidth to the ring. */
    protected void setBorderPaint() {
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        invalidate();
    }

    protected boolean shouldDrawBorder() {
        return mBorderWidth > 0;
    }

    /** The image fills the whole view. */
    protected void generateImageRect() {
        mRect.set(0, 0, getWidth(), getHeight());
    }

    /** The ring runs along the view's edge; the image circle lies inside it. */
    protected void generateBorderRect() {
        mBorderRect.set(0, 0, getWidth(), getHeight());
        mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2.0f, (mBorderRect.width() - mBorderWidth) / 2.0f);
        mDrawableRect.set(mBorderRect);
        mDrawableRect.inset(mBorderWidth, mBorderWidth);
        mDrawableRadius = Math.min(mDrawableRect.height() / 2.0f, mDrawableRect.width() / 2.0f);
    }

    /** Takes bitmap as the image (null: none) and lays the circle out again. */
    protected void setup(Bitmap bitmap) {
        mBitmap = bitmap;
        if (bitmap == null) {
            mBitmapPaint.setShader(null);
        } else {
            mBitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        layoutCircle();
    }

    private void layoutCircle() {
        generateImageRect();
        generateBorderRect();
        if (mBitmap != null && mRect.width() > 0 && mRect.height() > 0) {
            float scale = Math.max(mRect.width() / mBitmap.getWidth(), mRect.height() / mBitmap.getHeight());
            mShaderMatrix.setScale(scale, scale);
            mShaderMatrix.postTranslate(mRect.centerX() - mBitmap.getWidth() * scale / 2f,
                    mRect.centerY() - mBitmap.getHeight() * scale / 2f);
            mBitmapPaint.getShader().setLocalMatrix(mShaderMatrix);
        }
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mBitmapPaint != null) {
            setup(drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCircle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            super.onDraw(canvas);
        } else {
            canvas.drawCircle(mRect.centerX(), mRect.centerY(), mDrawableRadius, mBitmapPaint);
        }
        if (shouldDrawBorder()) {
            canvas.drawCircle(mRect.centerX(), mRect.centerY(), mBorderRadius, mBorderPaint);
        }
    }
}
