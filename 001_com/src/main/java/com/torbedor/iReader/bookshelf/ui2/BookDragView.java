/*
 * Draws one drawable at an offset and scale that this view controls, follows touch moves, and
 * animates offset and scale. A caller feeds events to handleTouch. Each move or end is routed to
 * exactly one listener: DragListener when dragEnabled and useDragListener are set, PressListener
 * when only dragEnabled is set, otherwise TouchListener. The drawing offset then follows the
 * event. animateTo runs DragAnimation, which interpolates the same offset and scale fields and
 * reports start and end to the AnimationStateListener. reset puts every flag and coordinate back
 * to its initial value so the view can serve another drag.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import bookdrag.AnimationStateListener;
import bookdrag.DragListener;
import bookdrag.DrawListener;
import bookdrag.HideListener;
import bookdrag.PressListener;
import bookdrag.StateListener;
import bookdrag.TouchListener;

/**
 * 书架书籍拖拽控件
 */
public class BookDragView extends ImageView {
    public static final int ACTION_IDLE = 0;
    public static final int ACTION_START = 1;

    private TouchListener mTouchListener; // 触摸动作监听
    private DragListener mDragListener; // 拖动动作监听
    private StateListener mStateListener; // 状态监听
    private HideListener mHideListener; // 控件移出窗口时回调
    private DrawListener mDrawListener; // 绘制完成
    private PressListener mPressListener; // 按压拖动监听

    // 为true时onTouchEvent直接消费事件，不再分发
    private boolean mConsumeTouch = true;
    private float mLastY = 0; // 上次事件y坐标
    private long mLastEventTime = 0; // 上次事件产生时间

    /**
     * One instance is reused. Its endpoints are stored in this view's fields, so a new animateTo
     * call overwrites them even for an animation that is still running.
     */
    private DragAnimation dragAnimation = new DragAnimation();

    /**
     * Only ACTION_IDLE and ACTION_START are used. In ACTION_START, handleTouch returns at once
     * without dispatching or recording the event, and onTouchEvent consumes events without
     * dispatching them.
     */
    public int mState = ACTION_IDLE;

    /**
     * Set only through the setImageDrawable override below. onDraw draws it directly, so a
     * drawable must be supplied before the first draw.
     */
    private Drawable mDrawable;

    public boolean mDragging = false;

    // 拖拽控件在窗体的受动画控制的坐标位置;
    private float mOffsetX; // 绘制的横坐标
    private float mOffsetY; // 绘制的纵坐标
    /**
     * 是否使用位置动画
     */
    public boolean anchoredX, anchoredY;
    /**
     * 动画开始结束坐标
     */
    private float mStartX, mStartY, mEndX, mEndY;
    /**
     * 当前缩放比例及缩放动画的起止比例
     */
    private float mScale = 1.0f;
    /**
     * mStartScale and mEndScale are the endpoints written by setAnimationParams. mScale is the
     * value onDraw applies.
     */
    private float mStartScale = 1.0f, mEndScale = 1.0f;

    // 是否使用DragListener监听器;
    // false: PressListener , true : DragListener
    public boolean useDragListener;
    // dragEnabled为true时按useDragListener选择监听器，
    // 否则使用TouchListener监听
    public boolean dragEnabled;

    public BookDragView(Context context) {
        super(context);
        init(context);
    }

    public BookDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BookDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
    }

    /**
     * Uses action code 1. The DragListener also gets the previous event's y and time, because
     * handleTouch records those only after dispatch. The offset moves after the listener has run.
     */
    private void dispatchMove(MotionEvent event) {
        if (dragEnabled) {
            if (useDragListener) {
                if (mDragListener != null) {
                    mDragListener.onDrag(1, event, mLastY, mLastEventTime);
                }
            } else if (mPressListener != null) {
                mPressListener.onPress(1, event);
            }
        } else if (mTouchListener != null) {
            mTouchListener.onTouch(1, event);
        }
        updatePosition(event);
    }

    /**
     * Same routing as dispatchMove, but with code 2. The offset is moved to the final point before
     * any listener runs, and the DragListener gets -1 for the previous y and time.
     */
    private void dispatchUp(MotionEvent event) {
        updatePosition(event);
        if (dragEnabled) {
            if (useDragListener) {
                if (mDragListener != null) {
                    mDragListener.onDrag(2, event, -1, -1);
                }
            } else if (mPressListener != null) {
                mPressListener.onPress(2, event);
            }
        } else if (mTouchListener != null) {
            mTouchListener.onTouch(2, event);
        }
    }

    /**
     * The int cast drops fractions, so 12.7 becomes 12. postInvalidate schedules the redraw and
     * can be called off the UI thread.
     */
    private void updatePosition(MotionEvent event) {
        mOffsetX = (int) event.getX();
        mOffsetY = (int) event.getY();
        postInvalidate();
    }

    public void setTouchListener(TouchListener touchListener) {
        mTouchListener = touchListener;
    }

    public void setDragListener(DragListener dragListener) {
        mDragListener = dragListener;
    }

    public void setStateListener(StateListener StateListener) {
        mStateListener = StateListener;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public void setHideListener(HideListener hideListener) {
        mHideListener = hideListener;
    }

    /**
     * The arguments are ordered as the x pair, then the y pair, then the scale pair. The offset
     * only moves if anchoredX or anchoredY is set. The two indexes do not affect drawing; they are
     * passed back to the AnimationStateListener at start and end.
     */
    public void animateTo(float startX, float endX, float startY, float endY,
                          float startScale, float endScale, long duration, int startIndex,
                          int endIndex) {
        dragAnimation.setAnimationParams(startX, endX, startY, endY,
                startScale, endScale, startIndex, endIndex);
        dragAnimation.setDuration(duration);
        startAnimation(dragAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mHideListener != null) {
            mHideListener.onHide();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Translating before scaling makes the scale act about the offset point, not the view
        // origin. super.onDraw is never called, so ImageView's own drawing does not happen here.
        canvas.save();
        canvas.translate(mOffsetX, mOffsetY);
        if (mScale != 1) {
            canvas.scale(mScale, mScale); // Scale Animation
        }
        mDrawable.draw(canvas);
        canvas.restore();
        // Fires after every frame, including frames driven by DragAnimation.
        if (mDrawListener != null) {
            mDrawListener.onDraw(1);
        }
    }

    /**
     * Ignores the Transformation argument. It writes the outer view's offset and scale directly,
     * and onDraw reads them.
     */
    private class DragAnimation extends Animation {
        private int startIndex;
        private int endIndex;

        @Override
        protected void applyTransformation(float interpolatedTime,
                Transformation t) {
            // Either flag alone animates both axes. With neither set, the offset keeps whatever
            // handleTouch or reset last left there.
            if (anchoredX || anchoredY) {
                // The default AccelerateInterpolator squares the elapsed fraction. Halfway
                // through, 0.5 becomes 0.25, so startX 0 and endX 100 give an offset of 25.
                mOffsetX = mStartX + (mEndX - mStartX) * interpolatedTime;
                mOffsetY = mStartY + (mEndY - mStartY) * interpolatedTime;
            }
            // Scale always interpolates: from 1.0 to 0.5 at 0.25 it is 0.875.
            mScale = mStartScale + (mEndScale - mStartScale) * interpolatedTime;
            postInvalidate();
        }

        public void setAnimationParams(float startX, float endX, float startY,
                float endY, float startScale, float endScale, int startIndex,
                int endIndex) {
            // The indexes are stored only so the start and end callbacks can report them.
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            mStartX = startX;
            mEndX = endX;
            mStartY = startY;
            mEndY = endY;
            mStartScale = startScale;
            mEndScale = endScale;
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // This runs when the animation is initialized at start, so the interpolator and the
            // internal listener are reinstalled on every start.
            setInterpolator(new AccelerateInterpolator()); // 先慢后快
            setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Code 2 means ended and code 1 means started. mAnimationListener is read at
                    // callback time, so the listener currently set is the one notified.
                    if (mAnimationListener != null) {
                        mAnimationListener.onAnimationState(2, startIndex,
                                endIndex);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    if (mAnimationListener != null) {
                        mAnimationListener.onAnimationState(1, startIndex,
                                endIndex);
                    }
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true. An event is dispatched as an end only when handleTouch last saw a
        // non-move action, which cleared mConsumeTouch, and the state is not ACTION_START.
        if (mConsumeTouch) {
            return true;
        } else {
            if (mState == ACTION_START) {
                return true;
            } else {
                dispatchUp(event);
                return true;
            }
        }
    }

    public void notifyReady() {
        if (mStateListener != null) {
            mStateListener.onState();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        this.mDrawable = drawable;
    }

    /**
     * Returns true in every case. DOWN is only recorded. MOVE sets mConsumeTouch back to true and
     * dispatches. Any other action, such as UP or CANCEL, clears mConsumeTouch and dispatches an
     * end.
     */
    public boolean handleTouch(MotionEvent event) {
        if (mState == ACTION_START) {
            // ACTION_START状态下直接消费事件
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                mConsumeTouch = true;
                dispatchMove(event);
                break;

            default:
                mConsumeTouch = false;
                dispatchUp(event);
                break;
        }
        // Recorded after dispatch so the next move sees this event as the previous one. A DOWN
        // therefore seeds these values for the first move.
        mLastY = event.getY();
        mLastEventTime = event.getEventTime();
        return true;
    }

    /**
     * Listeners, the drawable and any running animation are left untouched. Only state, flags,
     * coordinates and scale return to their field initial values.
     */
    public void reset() {
        mLastY = 0;
        mLastEventTime = 0;
        mState = ACTION_IDLE;
        mDragging = false;
        anchoredX = anchoredY = false;
        useDragListener = false;
        dragEnabled = false;
        mConsumeTouch = true;
        mOffsetX = mOffsetY = 0;
        mStartX = mStartY = mEndX = mEndY = 0;
        mScale = mStartScale = mEndScale = 1;
    }

    public void setDrawListener(DrawListener drawListener) {
        this.mDrawListener = drawListener;
    }

    /**
     * Kept apart from Animation's own listener, which DragAnimation installs internally to forward
     * start and end here.
     */
    private AnimationStateListener mAnimationListener;

    public void setAnimationListener2(AnimationStateListener animationListener) {
        this.mAnimationListener = animationListener;
    }

    public void setPressListener(PressListener pressListener) {
        this.mPressListener = pressListener;
    }

}
