/*
 * Draws a card picture that shows a placeholder until a bitmap arrives, then fades the bitmap in.
 * ImageAnimation reports a fraction into the shared progress field; onDraw blends the placeholder,
 * a faint overlay and the bitmap by that value. Edge shadow bitmaps are drawn inside the padding,
 * and onMeasure sets the height from the width times widthRatio. Extra layers are a press overlay,
 * a radial gradient and, in draw, rounded-corner clipping. Setters for ratio, padding and scale
 * type should be called before layout, since they affect measuring and the rectangles computed in
 * onSizeChanged.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.animation.ValueAnimation;

public class AnimImageView extends View
{
  private RadialGradient gradient;

  private Bitmap shaderLeft;

  private Bitmap shaderRight;

  private Bitmap shaderTop;

  private Bitmap shaderBottom;

  private Rect leftRect;

  private Rect rightRect;

  private Rect topRect;

  private Rect bottomRect;

  /**
   * 默认图片资源
   */
  private Bitmap defaultBitmap;

  /**
   * 显示的图片
   */
  private Bitmap image;

  /**
   * Where the placeholder is drawn; computed in onSizeChanged.
   */
  private Rect innerRect;

  /**
   * The full content area inside the padding; loaded images are stretched to it.
   */
  private Rect imageRect;

  private Paint shaderPaint;

  private Paint alphaPaint;

  private Paint pressPaint;

  private Paint gradientPaint;

  /**
   * 0~1
   */
  private float progress;

  private ImageAnimation animation;

  public static final int PADDING_LEFT = Util.dipToPixel2(APP.getAppContext(), 4);

  public static final int PADDING_TOP = Util.dipToPixel2(APP.getAppContext(), 4);

  public static final int PADDING_BOTTOM = Util.dipToPixel2(APP.getAppContext(), 5);

  /**
   * Image height over content width, used by onMeasure and by the crop in setImageBitmap.
   */
  private float widthRatio = 0.5f;

  private boolean showGradient = false;

  private int gradientStartColor;

  private int gradientEndColor;

  private float gradientCenterX;

  private float gradientCenterY;

  private float gradientRadius;

  private boolean withPadding = false;

  private boolean pressed = false;

  public AnimImageView(Context context)
  {
    super(context);
    init();
  }

  public AnimImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public AnimImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * The radius is the distance from the centre to the bottom-right corner, so the end colour is
   * reached just at that corner. The shader is built on the first call and kept afterwards.
   */
  private void drawGradient(Canvas canvas) {
    int viewWidth = getWidth();
    int viewHeight = getHeight();

    gradientCenterX = 0.3f * viewWidth;
    gradientCenterY = 0.275f * viewWidth;
    gradientRadius = (float) Math.sqrt(
        (viewWidth - gradientCenterX) * (viewWidth - gradientCenterX) + (viewHeight - gradientCenterY) * (viewHeight
            - gradientCenterY));
    if (gradientRadius > 0) {
      if (gradient == null) {
        gradient = new RadialGradient(gradientCenterX, gradientCenterY, gradientRadius, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);
      }
      canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), gradientPaint);
    }
  }

  private void init()
  {
    innerRect = new Rect();
    imageRect = new Rect();
    shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    shaderPaint.setStyle(Paint.Style.FILL);
    alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    alphaPaint.setColor(0x19222222);
    alphaPaint.setStyle(Paint.Style.FILL);
    pressPaint = new Paint();
    pressPaint.setColor(0x28000000);
    defaultBitmap = VolleyLoader.getInstance().get(getContext(), R.drawable.digest_list_default);
    gradientPaint = new Paint();
    gradientStartColor = 0x0;
    gradientEndColor = 0x1e000000;
    shaderLeft = VolleyLoader.getInstance().get(getContext(), R.drawable.bookshelf_shader_left);
    shaderRight = VolleyLoader.getInstance().get(getContext(), R.drawable.bookshelf_shader_right);
    shaderTop = VolleyLoader.getInstance().get(getContext(), R.drawable.bookshelf_shader_top);
    shaderBottom = VolleyLoader.getInstance().get(getContext(), R.drawable.bookshelf_shader_bottom);
  }

  /**
   * A recycled bitmap counts as missing, so it is never drawn.
   */
  public boolean hasNoImage() {
    if (image == null || image.isRecycled()) {
      return true;
    }
    return false;
  }

  /**
   * 取消显示、停止动画
   */
  public void cancelAnimation() {
    if (animation != null) {
      animation.cancel();
      animation = null;
    }
    progress = 0;
  }

  public void setDefaultBitmap(int resId) {
    this.defaultBitmap = VolleyLoader.getInstance().get(getContext(), resId);
  }

  public void setWidthRatio(float widthRatio) {
    this.widthRatio = widthRatio;
  }

  /**
   * 设置图片，hasAnim 时渐显
   */
  public void setImage(Bitmap bitmap, boolean hasAnim)
  {
    this.image = bitmap;
    cancelAnimation();
    if (hasAnim) {
      animation = new ImageAnimation();
      animation.setDuration(300);
      animation.setInterpolator(new AccelerateDecelerateInterpolator());
      animation.start();
    }
    invalidate();
  }

  /**
   * The shadow bitmaps are drawn in this padding, so turning it off hides them.
   */
  public void setWithPadding(boolean withPadding) {
    this.withPadding = withPadding;
    if (withPadding) {
      setPadding(PADDING_LEFT, PADDING_TOP, PADDING_LEFT, PADDING_BOTTOM);
    } else {
      setPadding(0, 0, 0, 0);
    }
  }

  public void setShowGradient(boolean showGradient) {
    this.showGradient = showGradient;
  }

  /**
   * Layer order: shadows, the fading overlay and placeholder, the image, the press overlay, then
   * the gradient. At progress 0.5 the overlay alpha is 12, the placeholder is still drawn, and the
   * image is drawn at alpha 127 over it.
   */
  @Override
  protected void onDraw(Canvas canvas)
  {
    if (animation != null) {
      animation.update(this);
    }
    // Once a usable image exists and no fade is pending, it is shown fully opaque.
    if (!hasNoImage() && (animation == null || animation.isFinished()))
      progress = 1;

    // The shadow rectangles are built on the first draw from the padding and size at that moment,
    // then reused.
    if (leftRect == null)
      leftRect = new Rect(0, getPaddingTop(), getPaddingLeft(), getHeight() - getPaddingBottom());
    if (rightRect == null)
      rightRect = new Rect(getWidth(), getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
    if (topRect == null)
      topRect = new Rect(0, 0, getWidth(), getPaddingTop());
    if (bottomRect == null)
      bottomRect = new Rect(0, getHeight() - getPaddingBottom(), getWidth(), getHeight());

    canvas.drawBitmap(shaderLeft, null, leftRect, null);
    canvas.drawBitmap(shaderRight, null, rightRect, null);
    canvas.drawBitmap(shaderTop, null, topRect, null);
    canvas.drawBitmap(shaderBottom, null, bottomRect, null);

    //透明过渡
    if (progress < 1) {
      alphaPaint.setAlpha((int) ((1 - progress) * 25.5f));
      canvas.drawRect(getPaddingLeft(), getPaddingTop(),
                      getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), alphaPaint);
      //默认图
      canvas.drawBitmap(defaultBitmap, null, innerRect, null);
    }
    if (progress > 0 && !hasNoImage()) {
      //显示的图片
      shaderPaint.setAlpha((int) (progress * 255));
      canvas.drawBitmap(image, null, imageRect, shaderPaint);
    }
    if (isClickable() && pressed)
      canvas.drawRect(getPaddingLeft(), getPaddingTop(),
          getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), pressPaint);

    if (showGradient)
      drawGradient(canvas);

  }

  /**
   * The height spec is ignored. A width of 300 with no padding and ratio 0.5 gives a height of
   * 150.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int imageWidth = (int) ((width - getPaddingLeft() - getPaddingRight()) * widthRatio);
    setMeasuredDimension(width, imageWidth + getPaddingTop() + getPaddingBottom());
  }

  /**
   * The placeholder keeps its natural size, centred in the content area, when it fits. Content of
   * 300x150 and a 100x60 placeholder give dx 100 and dy 45, so innerRect is (100,45)-(200,105). A
   * larger placeholder clamps the offsets to 0 and stretches to the content area.
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    int canDrawWidth = getWidth() - getPaddingLeft() - getPaddingRight();
    int canDrawHeight = getHeight() - getPaddingTop() - getPaddingBottom();
    int dx = (canDrawWidth - defaultBitmap.getWidth()) / 2;
    dx = dx > 0 ? dx : 0;
    int dy = (canDrawHeight - defaultBitmap.getHeight()) / 2;
    dy = dy > 0 ? dy : 0;

    int paddingLeft = getPaddingLeft() + dx;
    int paddingTop = getPaddingTop() + dy;
    int paddingRight = getPaddingRight() + dx;
    int paddingBottom = getPaddingBottom() + dy;

    innerRect.set(paddingLeft, paddingTop, getWidth() - paddingRight, getHeight() - paddingBottom);
    imageRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
  }

  /**
   * Only tracks the press state for the overlay; the result still comes from the base class, so
   * clicks work as usual.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        setPressed(true);
        break;

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        setPressed(false);
        break;
    }
    return super.onTouchEvent(event);
  }

  /**
   * Keeps a copy of the state for onDraw and redraws so the overlay appears or clears at once.
   */
  @Override
  public void setPressed(boolean pressed) {
    super.setPressed(pressed);
    this.pressed = pressed;
    invalidate();
  }

  /**
   * onProgress feeds each fraction into progress. postInvalidate asks for a redraw even when
   * called off the UI thread.
   */
  private class ImageAnimation extends ValueAnimation
  {
    @Override
    protected void onProgress(float f)
    {
      super.onProgress(f);
      progress = f;
      postInvalidate();
    }

    @Override
    public void cancel()
    {
      // Resets progress so a cancelled fade falls back to the placeholder.
      super.cancel();
      progress = 0;
    }

    @Override
    public void finish() {
      super.finish();
    }

  }

  // Covers set up in code (RecommendDialogView): ratio, shadows, rounded corners, a cropped picture.
  private float topRadius;

  private float bottomRadius;

  private ImageView.ScaleType imageScaleType;

  /** Height over width of the picture, as setWidthRatio. */
  public void setAspectRatio(float ratio) {
    setWidthRatio(ratio);
    requestLayout();
  }

  /** The edge shadows are drawn in the padding: without it none shows. */
  public void setShadowEnabled(boolean enabled) {
    setWithPadding(enabled);
  }

  public void setCornerRadius(int radius) {
    setRoundCorner(radius, radius);
  }

  /** Rounds the top corners by topRadius and the bottom ones by bottomRadius. */
  public void setRoundCorner(int topRadius, int bottomRadius) {
    this.topRadius = topRadius;
    this.bottomRadius = bottomRadius;
    invalidate();
  }

  /** CENTER_CROP cuts later pictures to the view's ratio around their centre instead of stretching them. */
  public void setImageScaleType(ImageView.ScaleType scaleType) {
    this.imageScaleType = scaleType;
  }

  public void setImageResId(int resId) {
    setImageBitmap(VolleyLoader.getInstance().get(getContext(), resId), false);
  }

  /** setImage with the picture cut to the view's ratio first when the scale type asks for it. */
  public void setImageBitmap(Bitmap bitmap, boolean hasAnim) {
    // widthRatio is height over width. A 200x300 bitmap at ratio 0.5 is taller than 100, so a
    // centred strip 200x100 starting at y 100 is kept. A 200x80 bitmap keeps a width of 160
    // starting at x 20.
    if (imageScaleType == ImageView.ScaleType.CENTER_CROP && bitmap != null && !bitmap.isRecycled() && widthRatio > 0) {
      int w = bitmap.getWidth();
      int h = bitmap.getHeight();
      if (h > w * widthRatio) {
        int cropH = (int) (w * widthRatio);
        bitmap = Bitmap.createBitmap(bitmap, 0, (h - cropH) / 2, w, cropH);
      } else {
        int cropW = (int) (h / widthRatio);
        bitmap = Bitmap.createBitmap(bitmap, (w - cropW) / 2, 0, cropW, h);
      }
    }
    setImage(bitmap, hasAnim);
  }

  /**
   * The clip wraps the whole base draw, so the background, onDraw and everything else are rounded.
   * The eight radii are x,y pairs for top-left, top-right, bottom-right and bottom-left. With both
   * radii at 0 or below, no path is built.
   */
  @Override
  public void draw(Canvas canvas) {
    if (topRadius <= 0 && bottomRadius <= 0) {
      super.draw(canvas);
      return;
    }
    Path path = new Path();
    path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()),
        new float[] {topRadius, topRadius, topRadius, topRadius, bottomRadius, bottomRadius, bottomRadius, bottomRadius},
        Path.Direction.CW);
    int save = canvas.save();
    canvas.clipPath(path);
    super.draw(canvas);
    canvas.restoreToCount(save);
  }
}
