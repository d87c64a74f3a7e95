/*
 * Slides a caller-supplied view down from above its parent to rest at a vertical offset, like a
 * system notification. The view is removed on a swipe up, on timeout or on dismiss. show adds the
 * view to the parent, lifts it by its own height, animates it down to offset and arms the timeout.
 * A touch listener pauses the timeout while a finger is down and drags the view with the finger.
 * On release it either slides the view out or springs it back, depending on the last drag
 * direction. Every movement goes through animateContent, which owns the single ValueAnimator.
 * setContentView must be called before show, which throws otherwise.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.Util;

/**
 * 从顶部滑入的通知式Dialog
 * <p>
 * 显示时把View加入父容器，根据offset展示，和系统通知很像；可上滑关闭，超时自动消失
 */
public class NotifyDialog {
    private final ViewGroup parent;
    /**
     * Posted to the application handler by restorePosition and after touches. dismissAnimated and
     * ACTION_DOWN remove it.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    /**
     * Paging touch slop: the vertical movement in pixels a press must exceed before it counts as a
     * drag.
     */
    private final float touchSlop;
    private final PointF lastTouch = new PointF();
    private final VelocityTracker velocityTracker = VelocityTracker.obtain();
    private ValueAnimator animator;
    private View contentView;
    /**
     * Timeout in milliseconds, 6000 by default. A negative value disables auto-dismiss, since
     * every posting checks duration >= 0.
     */
    private long duration = 6000;
    private boolean dragging;
    /**
     * Holds the direction of the last move step, not of the whole gesture, so dragging down and
     * then ending with a small upward step still dismisses.
     */
    private boolean dragUp;
    private boolean showing;
    /**
     * The resting translationY in pixels. Dragging can never move the view below it.
     */
    private int offset;

    public NotifyDialog(@NonNull Activity activity) {
        this((ViewGroup) activity.getWindow().getDecorView());
    }

    /**
     * @param parent 承载内容View的父容器
     */
    public NotifyDialog(@NonNull ViewGroup parent) {
        this.parent = parent;
        ViewConfiguration viewConfiguration = ViewConfiguration.get(parent.getContext());
        touchSlop = viewConfiguration.getScaledPagingTouchSlop();
    }

    /**
     * Clears showing at once, before the exit animation finishes, so new touches are ignored and
     * show can run again. onDismiss therefore runs at the start of the exit, not at its end.
     */
    private void dismissAnimated(float velocity) {
        IreaderApplication.getInstance().getHandler().
                removeCallbacks(dismissRunnable);

        animateContent(false, velocity);

        showing = false;
        onDismiss();
    }

    private void animateContent(boolean reset, float velocity) {
        if (null == contentView) {
            return;
        }

        // Only one animator runs at a time. A running one is cancelled first so two animations
        // never compete over translationY.
        if (null != animator && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }

        float currentTranslationY = contentView.getTranslationY();
        // With reset the target is the resting offset. Otherwise the target is the view's negative
        // height, which shifts it up by its full height.
        float dstTranslationY = reset ? offset : getHiddenOffset(contentView);
        animator = ValueAnimator.ofFloat(currentTranslationY, dstTranslationY);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (null == contentView) {
                    animation.cancel();
                    return;
                }
                float translationY = (float) animation.getAnimatedValue();
                contentView.setTranslationY(translationY);
            }
        });

        if (!reset) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // cancel also fires onAnimationEnd, so checking showing stops a show that
                    // cancels this exit from having its view removed.
                    if (!showing) {
                        Util.removeView(contentView);
                    }
                }
            });
        }

        if (velocity != 0) {
            // Duration is distance divided by speed in px/s, capped at 300 ms. For example, 200 px
            // at 2000 px/s gives 100 ms, while 200 px at 500 px/s would give 400 ms, so 300 ms is
            // used instead.
            animator.setDuration((long) Math.min(Math.abs((dstTranslationY - currentTranslationY) * 1000 / velocity), 300));
        } else {
            animator.setDuration(300);
        }

        animator.start();
    }

    /**
     * Uses the laid-out height, and measures the view itself when it has not been laid out yet, as
     * happens on the first show.
     */
    private float getHiddenOffset(View content) {
        int height = content.getHeight();
        if (height == 0) {
            height = measureHeight(content);
        }
        return -height;
    }

    /**
     * Exact sizes from the layout params are honoured. Otherwise width is AT_MOST 0 and height is
     * UNSPECIFIED, so the result is the height the view asks for with no limit.
     */
    private int measureHeight(View contentView) {
        int width;
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (layoutParams.width > 0) {
            width = View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY);
        } else {
            width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST);
        }

        int height;
        if (layoutParams.height > 0) {
            height = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
        } else {
            height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        contentView.measure(width, height);

        return contentView.getMeasuredHeight();
    }

    private void attachTouchListener(View contentView) {
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are swallowed once dismissal has begun, so an exiting view cannot be
                // dragged back.
                if (!showing) {
                    return true;
                }
                // While an enter or spring-back animation runs and no drag is active, events are
                // ignored so the finger does not compete with the animator.
                if (dragging || animator == null || !animator.isRunning()) {
                    int action = event.getActionMasked();
                    float x = event.getRawX();
                    float y = event.getRawY();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Holding a finger on the view stops the timeout, which is posted
                            // again on release or cancel.
                            if (duration >= 0) {
                                IreaderApplication.getInstance().getHandler().
                                        removeCallbacks(dismissRunnable);
                            }
                            lastTouch.set(x, y);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (!dragging) {
                                // Dragging starts only after vertical movement beyond the slop.
                                // The reference point is then reset so the view does not jump by
                                // the slop distance.
                                if (Math.abs(y - lastTouch.y) > touchSlop) {
                                    dragging = true;
                                    lastTouch.set(x, y);
                                }
                            }
                            if (dragging) {
                                float dy = y - lastTouch.y;
                                // Clamped at offset, so the view can move up freely but never
                                // below its rest position. For example, with offset 40,
                                // translation 35 and dy +10, the result is 40, not 45.
                                NotifyDialog.this.contentView.setTranslationY(Math.min(offset, NotifyDialog.this.contentView.getTranslationY() + dy));
                                dragUp = dy < 0;
                                lastTouch.set(x, y);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (dragging) {
                                ViewConfiguration viewConfiguration = ViewConfiguration.get(v.getContext());
                                float maxVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
                                float minVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
                                velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                                float velocity = velocityTracker.getYVelocity();
                                // Clamps the speed between the system's minimum and maximum fling
                                // velocities and keeps the sign. A velocity of zero takes the
                                // negative branch and becomes -minVelocity.
                                if (velocity > 0) {
                                    velocity = Math.min(maxVelocity, Math.max(velocity, minVelocity));
                                } else {
                                    velocity = Math.min(-minVelocity, Math.max(velocity, -maxVelocity));
                                }
                                if (dragUp) {
                                    onDragToDismiss(velocity);
                                } else {
                                    restorePosition(velocity);
                                }
                            } else {
                                // A press with no drag counts as a click and arms the timeout
                                // again.
                                v.performClick();
                                if (duration >= 0) {
                                    IreaderApplication.getInstance().getHandler().
                                            postDelayed(dismissRunnable, duration);
                                }
                            }
                            dragging = false;
                            velocityTracker.clear();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            // A cancelled gesture returns to rest and resumes the timeout.
                            if (dragging) {
                                restorePosition(0);
                            } else if (duration >= 0) {
                                IreaderApplication.getInstance().getHandler().
                                        postDelayed(dismissRunnable, duration);
                            }
                            dragging = false;
                            velocityTracker.clear();
                            break;
                        default:
                            break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Springs the view back to the resting offset and arms the timeout again when duration is not
     * negative.
     */
    private void restorePosition(float velocity) {
        animateContent(true, velocity);
        if (duration >= 0) {
            IreaderApplication.getInstance().getHandler().
                    postDelayed(dismissRunnable, duration);
        }
    }

    /**
     * Does nothing unless the view is showing, so repeated calls, or the timeout firing after a
     * swipe, do not animate twice.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        dismissAnimated(0);
    }

    public boolean isShowing() {
        return showing;
    }

    public void onDragToDismiss(float velocity) {
        dismissAnimated(velocity);
    }

    /**
     * Empty hook for subclasses. It runs as soon as dismissal begins.
     */
    public void onDismiss() {
    }

    public void setContentView(@NonNull View contentView) {
        this.contentView = contentView;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * A second show while already showing is ignored. The view is first removed from any current
     * parent so it can be added to this one.
     */
    public void show() {
        if (showing) {
            return;
        }

        View contentView = this.contentView;
        if (null == contentView) {
            throw new RuntimeException("ContentView is Empty");
        }

        showing = true;

        Util.removeView(contentView);
        parent.addView(this.contentView);

        // Starts fully above the rest position so the enter animation slides it down to offset.
        // restorePosition also arms the timeout.
        contentView.setTranslationY(getHiddenOffset(contentView));
        restorePosition(0);
        // Attaching the listener here replaces any earlier touch listener on the view.
        attachTouchListener(this.contentView);
    }
}
