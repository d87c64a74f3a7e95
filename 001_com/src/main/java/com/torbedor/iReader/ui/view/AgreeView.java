/*
 * Shows a like icon that pops up, tilts and settles back when a like is animated. The
 * LikeAnimation inner class writes its interpolated time into the shared progress field and
 * invalidates; onDraw reads that progress to scale, rotate and lift the bitmap. onSizeChanged
 * derives the bitmap box from the view height, so it must run before drawing gives a sized icon.
 * The animating flag is raised by startLikeAnimation and the animation listener, and lowered on
 * end, so updateLiked does not restart a running pop.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;

public class AgreeView extends View
{
  /**
   * One instance is kept and reused for every startLikeAnimation call.
   */
  private LikeAnimation likeAnimation;

  private Bitmap icon;
  private Paint bitmapPaint;
  private Paint linePaint;
  private float strokeWidth;       //线宽
  /**
   * Animation position from 0 to 1; 0 draws the icon with no transform, and 1 is the end of the
   * shrink phase.
   */
  private float progress;
  /**
   * Horizontal shift that centres a box twice the icon width inside the view.
   */
  private int translateX;     //平移到中心

  private boolean animating;
  private int innerRadius;
  private int pivotGap;
  private int pivotY;
  private int gap = dipToPixel(getContext(), 2);

  private boolean nightMode;

  private int bitmapTop;
  private int bitmapWidth;
  private int bitmapHeight;
  private int bitmapLeft;

  private int rotateDegrees = 20;

  public boolean isAnimating() {
    return animating;
  }

  public AgreeView(Context context)
  {
    super(context);
    init();
  }

  public AgreeView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();

  }

  public AgreeView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();

  }

  /**
   * The added 0.5 rounds positive pixel values to the nearest integer before the cast truncates.
   */
  public static int dipToPixelF(Context context, float dipValue) {
    return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
        context.getResources().getDisplayMetrics()) + 0.5f);
  }

  public static int dipToPixel(Context context, int dipValue) {
    return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
        context.getResources().getDisplayMetrics()) + 0.5f);
  }

  private int getLikeIcon(boolean liked) {
    if (liked) {
      if (nightMode) {
        return R.drawable.ic_liked_night;
      }
      return R.drawable.ic_liked;
    } else {
      if (nightMode) {
        return R.drawable.ic_like_night;
      }
      return R.drawable.ic_like;
    }
  }

  private void init()
  {
    icon = VolleyLoader.getInstance().get(getContext(), getLikeIcon(false));
    likeAnimation = new LikeAnimation();
    linePaint = new Paint();
    linePaint.setColor(getResources().getColor(R.color.agree_view_line_color));
    linePaint.setAntiAlias(true);
    linePaint.setStrokeWidth(dipToPixelF(getContext(), 0.8f));
    linePaint.setStrokeCap(Paint.Cap.ROUND);
    bitmapPaint = new Paint();
    bitmapPaint.setAntiAlias(true);
    bitmapPaint.setDither(true);
  }

  /**
   * true loads the not-liked icon at progress 0; false loads the liked icon at progress 1. Either
   * way any running animation is dropped.
   */
  public void setLiked(boolean liked)
  {
    if (liked) {
      icon = VolleyLoader.getInstance().get(getContext(), getLikeIcon(false));
      progress = 0;
    } else {
      icon = VolleyLoader.getInstance().get(getContext(), getLikeIcon(true));
      progress = 1;
    }
    animating = false;
    clearAnimation();
    invalidate();
  }

  public void setNightMode(boolean night) {
    nightMode = night;
    invalidate();
  }

  public void startLikeAnimation() {
    animating = true;
    icon = VolleyLoader.getInstance().get(getContext(), getLikeIcon(true));
    startAnimation(likeAnimation);
  }

  /**
   * Without animation, the inverted flag makes liked=true end on the liked icon at progress 1.
   * With animation, a call while one runs is ignored.
   */
  public void updateLiked(boolean liked, boolean needAnimation) {
    if (needAnimation) {
      if (!animating)
        startLikeAnimation();
    } else {
      clearAnimation();
      setLiked(liked ? false : true);
    }
  }

  /**
   * Three phases by progress: up to 0.2 grow from 1x to 1.4x while the 20 degree tilt unwinds and
   * the icon rises 3dp; up to 0.4 hold at 1.4x raised; up to 1 shrink back to 1x and drop. At 0.1
   * the local value is 0.5, giving scale 1.2, tilt 10 degrees and a 1.5dp lift. At 0.7 the local
   * value is (0.3*10)/6 = 0.5, giving scale 1.2 again with a 1.5dp lift.
   */
  @Override
  protected void onDraw(Canvas canvas)
  {
    canvas.save();

    canvas.translate(translateX, 0);
    // A local copy, so the phase remapping below never overwrites the shared field.
    float progress = this.progress;
    //放大缩小+旋转
    if (progress > 0 && progress <= 0.2f) {
      progress = progress * 10 / 2f;
      canvas.scale(1 + 0.4f * progress, 1 + 0.4f * progress, getWidth() / 2, getHeight() / 2);
      canvas.rotate(rotateDegrees - rotateDegrees * progress, getWidth() / 2, getHeight() / 2);
      canvas.translate(0, -dipToPixel(getContext(), 3) * progress);
    } //放大
    else if (progress > 0.2f && progress <= 0.4f) {
      canvas.scale(1 + 0.4f, 1 + 0.4f,
          getWidth() / 2, getHeight() / 2);
      canvas.translate(0, -dipToPixel(getContext(), 3));
    } //缩小
    else if (progress > 0.4f && progress <= 1f) {
      progress = (progress - 0.4f) * 10 / 6f;
      canvas.scale(1 + 0.4f - 0.4f * progress, 1 + 0.4f - 0.4f * progress,
          getWidth() / 2, getHeight() / 2);
      canvas.translate(0, -dipToPixel(getContext(), 3) * (1 - progress));
    }
    canvas.drawBitmap(icon, null, new Rect(bitmapLeft, bitmapTop, bitmapLeft + bitmapWidth, bitmapTop + bitmapHeight), bitmapPaint);
    canvas.restore();
  }

  /**
   * Sizes follow the height with integer division: a height of 100 gives top 30, a 40x40 icon and
   * left 20. In the 80-wide box that translateX centres, the icon sits in the middle.
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    bitmapTop = getHeight() / 10 * 3;
    bitmapHeight = bitmapWidth = getHeight() / 5 * 2;
    bitmapLeft = bitmapWidth / 2;
    gap = bitmapWidth / 5;
    translateX = (getWidth() - bitmapWidth * 2) / 2;
    innerRadius = bitmapWidth * 2 / 5;
    pivotGap = bitmapWidth / 4;
    pivotY = (int) (pivotGap / 2 + strokeWidth);
    strokeWidth = bitmapWidth / 10f;
    linePaint.setStrokeWidth(Math.max(strokeWidth, 1));

  }

  /**
   * Pushes interpolated time straight into progress. The duration and listener are set up in
   * initialize, which runs when the view starts the animation.
   */
  private class LikeAnimation extends Animation
  {
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
      progress = interpolatedTime;
      invalidate();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
      super.initialize(width, height, parentWidth, parentHeight);
      setDuration(500);
      setAnimationListener(new AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
          animating = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
          animating = false;
        }
      });
    }
  }
}
