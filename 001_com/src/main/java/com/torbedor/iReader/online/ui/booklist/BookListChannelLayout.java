/*
 * A FrameLayout that slides its second child down, through a negative scrollY, to uncover its
 * first child, and snaps it to a collapsed or expanded resting position. `state` holds the current
 * target. `snapToState` picks the next state from the release offset and velocity, then
 * `ScrollAnimation` drives child 1 toward 0 or toward minus `getExpandedHeight()` and stores the
 * final offset in `savedScrollY`. `dispatchDraw` shows child 0 only while child 1 is offset, and
 * on API 14+ paints a shadow edge and a fading front overlay over the uncovered area. Child 0 must
 * be a ScrollView with one child, and child 1 a ViewGroup whose first child is a ListView.
 */
package com.torbedor.iReader.online.ui.booklist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;

public class BookListChannelLayout extends FrameLayout {

	public static final int SDK_ICE_CREAM_SANDWICH = 14;
	public static final int STATE_COLLAPSED = 10;
	public static final int STATE_EXPANDED = 11;
	/**
	 * Holds STATE_COLLAPSED or STATE_EXPANDED and is read on every animation frame to pick the
	 * target offset.
	 */
	public int state = STATE_COLLAPSED;
	private float maxAlpha = 0.6f;

	private float touchSlop;

	private int lastMeasuredHeight;

	private float downX;
	private float lastTouchX;
	private float lastTouchY;
	private float savedScrollY;

	private VelocityTracker velocityTracker;

	/**
	 * Release distance in pixels, measured from the current resting edge, past which a drag
	 * switches state.
	 */
	private float scrollThreshold = Util.dipToPixel2(IreaderApplication.getInstance(), 150); // 抬起位置判断

	private GradientDrawable shadowDrawable;
	private Drawable frontDrawable;
	private int shadowHeight;
	private boolean scrolling = false;

	public BookListChannelLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BookListChannelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BookListChannelLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * With a 300px threshold, a collapsed release at scrollY -350 expands, because 350 > 300. With
	 * an expanded height of 1000, a release at -650 collapses, because 650 <= 1000 - 300.
	 * Velocities above 1000 or below -1000 override the offset test.
	 */
	private void snapToState(int velocityY, int duration) {
		if (state == STATE_COLLAPSED) {
			if (Math.abs(getChildAt(1).getScrollY()) > scrollThreshold
					|| velocityY > 1000) {
				state = STATE_EXPANDED;
			} else {
				state = STATE_COLLAPSED;
			}
		} else {
			if (Math.abs(getChildAt(1).getScrollY()) <= getExpandedHeight()
					- scrollThreshold || velocityY < -1000) {
				state = STATE_COLLAPSED;
			} else {
				state = STATE_EXPANDED;
			}
		}

		// Started only after `state` is set, since the animation reads `state` on each frame.
		Animation a = new ScrollAnimation();
		a.setDuration(300);
		startAnimation(a);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.getTouchSlop();
		setAlwaysDrawnWithCacheEnabled(false);
		setBackgroundDrawable(null); // 设为透明
		setDrawingCacheEnabled(false);
		setWillNotCacheDrawing(false);
		// The overlay drawables exist only on API 14+, and `dispatchDraw` guards its use of them
		// with the same check.
		if (Build.VERSION.SDK_INT >= SDK_ICE_CREAM_SANDWICH) {
			frontDrawable = getResources().getDrawable(
					R.drawable.main_right_frontground);
			shadowDrawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
							0x00BBBBBB, 0x77BBBBBB });
			shadowHeight = Util.dipToPixel2(getContext(), 10);
		}
	}

	protected void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
		}
		velocityTracker = null;
	}
	
	// 自定义滚动效果
	private class ScrollAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			// getScrollY is read again on every frame, so each step covers the remaining distance
			// scaled by the current interpolated time. At t=1 the offset lands exactly on 0 when
			// collapsing, or on minus the expanded height when expanding.
			int delta = 0;
			if (state == STATE_COLLAPSED) {
				delta = (int) (getChildAt(1).getScrollY() * (1f - interpolatedTime));
			} else {
				delta = (int) (getChildAt(1).getScrollY()
						+ (-getExpandedHeight() - getChildAt(1)
								.getScrollY()) * interpolatedTime);
			}
			getChildAt(1).scrollTo(0, delta);
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);

			setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Records where the list layer came to rest so later code sees the settled
					// offset.
					savedScrollY = getChildAt(1).getScrollY();
				}
			});
		}

	}

	/**
	 * Before measurement this falls back to 430dp; afterwards it is the measured height minus
	 * 50dp, for example 1600px at density 2 gives 1500. Whenever the measured height changes,
	 * child 0's layout height is also resized to match.
	 */
	public float getExpandedHeight() {
		float height = Util.dipToPixel2(IreaderApplication.getInstance(), 430);
		if (getMeasuredHeight() > 0) {
			height = getMeasuredHeight() - Util.dipToPixel2(getContext(), 50);
		}
		if (lastMeasuredHeight != getMeasuredHeight()) {
			LayoutParams lp = (LayoutParams) getChildAt(0).getLayoutParams();
			lp.height = (int) height;
			getChildAt(0).setLayoutParams(lp);
		}
		lastMeasuredHeight = getMeasuredHeight();
		return height;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
	    // Child 0 is hidden while child 1 sits at offset 0, so nothing shows through.
	    if (Math.abs(getChildAt(1).getScrollY()) > 0) {
	    	getChildAt(0).setVisibility(View.VISIBLE);
		} else {
			getChildAt(0).setVisibility(View.INVISIBLE);
		}
		super.dispatchDraw(canvas);
		if (Build.VERSION.SDK_INT >= SDK_ICE_CREAM_SANDWICH) {
			shadowDrawable.setBounds(0,
					Math.abs(getChildAt(1).getScrollY()) - shadowHeight,
					getWidth(), Math.abs(getChildAt(1).getScrollY()));
			shadowDrawable.draw(canvas);
			frontDrawable.setBounds(0, 0, getWidth(),
					Math.abs(getChildAt(1).getScrollY()));
			// Opening halfway gives factor 0.5 and alpha (int)((0.6 - 0.3) * 255) = 76; fully
			// expanded gives 0.
			float factor = Math.abs(getChildAt(1).getScrollY())
					/ getExpandedHeight();
			frontDrawable.setAlpha((int) ((maxAlpha - factor * maxAlpha) * 255));
			frontDrawable.draw(canvas);
		}
	}

	/**
	 * True only when the first row is visible and its top sits at 0, or when the list has no rows.
	 */
	public boolean isListAtTop() {
		ListView lv = (ListView) ((ViewGroup) getChildAt(1)).getChildAt(0);
		int top = lv.getFirstVisiblePosition();
		if (top != 0) {
			return false;
		}
		View v = lv.getChildAt(top);
		return v == null || v.getTop() == 0;
	}

	/**
	 * Compares the scrolled amount plus the visible expanded height with the content height.
	 */
	public boolean isScrollViewAtBottom() {
		ScrollView sv = (ScrollView) getChildAt(0);
		return sv.getScrollY() + getExpandedHeight() >= sv.getChildAt(0)
				.getMeasuredHeight();
	}

	/**
	 * Velocities of ±1001 clear the ±1000 limits, so the state always flips regardless of the
	 * current offset.
	 */
	public void animateToggle() {
		if (state == STATE_COLLAPSED) {
			snapToState(1001, 1);
		} else {
			snapToState(-1001, 1);
		}
	}

	/**
	 * Jumps straight to the other resting offset with no animation and records it in savedScrollY.
	 */
	public void toggleImmediately() {
		if (state == STATE_COLLAPSED) {
			state = STATE_EXPANDED;
			getChildAt(1).scrollTo(0, (int) -getExpandedHeight());
		} else {
			state = STATE_COLLAPSED;
			getChildAt(1).scrollTo(0, 0);
		}
		savedScrollY = getChildAt(1).getScrollY();
		invalidate();
	}
}
