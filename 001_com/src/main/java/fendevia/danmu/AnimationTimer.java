/*
 * Drives the danmu display with a ValueAnimator that runs linearly for Integer.MAX_VALUE
 * milliseconds, so its elapsed play time acts as a clock. On each animation frame, the update
 * listener forwards the current play time in milliseconds to the registered TimerListener's
 * onTick; this class never calls onStart or onEnd. stop and pause drop the listener, so start and
 * resume install a listener again, but only when none is set.
 */
package fendevia.danmu;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * 模拟视频播放进度的定时器, 用来管理弹幕显示
 */
class AnimationTimer {
    /**
     * 2147483647 ms is about 24.8 days, so the animator effectively never reaches its end during
     * use.
     */
    private static final long MAX_DURATION = Integer.MAX_VALUE;
    private TimerListener listener;
    private ValueAnimator animator;

    /**
     * The start delay only affects the first start through resume, because start() resets the
     * delay to 0.
     */
    AnimationTimer(long startDelay) {
        animator = ValueAnimator.ofFloat(0.f, 1.f);
        animator.setDuration(MAX_DURATION);
        animator.setStartDelay(startDelay);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updateListener);
    }

    /**
     * 设置监听器
     *
     * @param listener listener
     */
    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * 取消动画
     */
    public void cancel() {
        animator.cancel();
    }

    /**
     * 动画是否暂停
     *
     * @return 是否暂停
     */
    public boolean isPaused() {
        return animator.isPaused();
    }

    /**
     * 动画是否正在播放
     *
     * @return 是否正在播放
     */
    public boolean isRunning() {
        return animator.isRunning();
    }

    /**
     * 停止动画并移除监听器
     */
    public void stop() {
        animator.cancel();
        // Clearing the listener stops ticks from reaching the manager even if an already scheduled
        // frame still fires.
        listener = null;
    }

    /**
     * 暂停动画并移除监听器
     */
    public void pause() {
        // The guard makes a repeated pause a no-op.
        if (!animator.isPaused()) {
            animator.pause();
            listener = null;
        }
    }

    /**
     * 从头开始动画
     */
    public void start(TimerListener listener) {
        // Cancelling first makes start restart the play time from zero even while the animator is
        // running.
        animator.cancel();
        animator.setStartDelay(0);
        if (this.listener == null) {
            this.listener = listener;
        }
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    /**
     * 恢复暂停的动画, 未开始时则开始动画
     */
    public void resume(TimerListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
        // A paused animator continues from its paused play time; one that never started begins
        // now; a running one only gets its listener back.
        if (animator.isPaused()) {
            animator.addUpdateListener(updateListener);
            animator.resume();
        } else if (!animator.isStarted()) {
            animator.addUpdateListener(updateListener);
            animator.start();
        }
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (listener != null) {
                listener.onTick(animation.getCurrentPlayTime());
            }
        }
    };

    public interface TimerListener {
        void onStart(float currentPosition);

        void onTick(long currentPosition);

        void onEnd(float currentPosition);
    }
}
