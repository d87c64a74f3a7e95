/*
 * An abstract pop-up layout that shows and dismisses itself, optionally with an animation each
 * subclass builds, and reports animation phases to two optional callbacks. Each constructor calls
 * initViews while the superclass constructor is still running, so subclass field initializers have
 * not yet run at that point. show() and dismiss() read the animated flag to choose between playing
 * an animation and notifying the visibility listener directly. The two listener fields below
 * forward start and end of each animation as codes 1 to 4 to stateListener first, then
 * stateObserver.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;

import com.torbedor.iReader.View.box.NightShadowRelativeLayout;

/**
 * 通用弹窗  基类
 */
public abstract class AbsCommonWindow extends NightShadowRelativeLayout {

    /**
     * 动画是否有效
     */
    protected boolean animated = true;

    /**
     * 监听弹窗关闭
     */
    protected CloseListener closeListener;

    /**
     * 监听弹窗显示与关闭
     */
    protected VisibilityListener visibilityListener;

    /**
     * 当前动画正在执行时 的 状态
     */
    protected AnimStateListener stateListener;
    /**
     * 动画状态观察者
     */
    protected AnimStateObserver stateObserver;

    // 动画状态：1 显示开始，2 显示结束，3 消失开始，4 消失结束
    protected Animation.AnimationListener showAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Code 1 means the show animation has started; both callbacks are optional and each
            // one is checked separately.
            if (stateListener != null) {
                stateListener.onAnimState(1);
            }
            if (stateObserver != null) {
                stateObserver.onAnimState(1);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Code 2 is sent when the show animation ends, after show() has already called onShow.
            if (stateListener != null) {
                stateListener.onAnimState(2);
            }
            if (stateObserver != null) {
                stateObserver.onAnimState(2);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    /**
     * Attached to every hide animation in startHideAnimation; it sends codes 3 and 4 in the same
     * listener-then-observer order.
     */
    protected Animation.AnimationListener hideAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            if (stateListener != null) {
                stateListener.onAnimState(3);
            }
            if (stateObserver != null) {
                stateObserver.onAnimState(3);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Code 4 is the only end-of-dismiss signal on the animated path, because dismiss()
            // does not call visibilityListener in that case.
            if (stateListener != null) {
                stateListener.onAnimState(4);
            }
            if (stateObserver != null) {
                stateObserver.onAnimState(4);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public AbsCommonWindow(Context context) {
        super(context);
        // Runs before any field initializer of the subclass, so initViews must not rely on values
        // those initializers set.
        initViews(context);
    }

    public AbsCommonWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AbsCommonWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 初始化View
     */
    protected abstract void initViews(Context context);

    /**
     * 创建一个动画，展现过程
     */
    protected abstract Animation createShowAnimation();

    /**
     * 创建一个动画，消失过程
     */
    protected abstract Animation createHideAnimation();

    /**
     * A fresh animation is built on every call, so a subclass can base it on current state such as
     * the window size.
     */
    private void startShowAnimation() {
        Animation showAnimation = createShowAnimation();
        showAnimation.setAnimationListener(showAnimListener);
        startAnimation(showAnimation);
    }

    private void startHideAnimation() {
        Animation hideAnimation = createHideAnimation();
        hideAnimation.setAnimationListener(hideAnimListener);
        startAnimation(hideAnimation);
    }

    /**
     * 关闭弹窗
     */
    public void dismiss() {
        // With animation on, only the hide animation runs and onDismiss is never called; the end
        // of dismissal is reported as state 4.
        if (animated) {
            startHideAnimation();
        } else {
            // Without animation, dismissal is reported at once through onDismiss, and no state
            // codes are sent.
            if (visibilityListener != null) {
                visibilityListener.onDismiss();
            }
        }
    }

    /**
     * 是否启用动画
     */
    public boolean isAnimated() {
        return animated;
    }


    /**
     * 设置动画状态监听
     */
    public void setStateListener(AnimStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setStateObserver(AnimStateObserver stateObserver) {
        this.stateObserver = stateObserver;
    }

    /**
     * true 表示需要动画， false表示关闭动画
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * 显示弹窗
     */
    public void show() {
        // The show animation only starts here; onShow below is called right away rather than when
        // the animation ends.
        if (animated) {
            startShowAnimation();
        }
        if (visibilityListener != null) {
            visibilityListener.onShow();
        }
    }

}
