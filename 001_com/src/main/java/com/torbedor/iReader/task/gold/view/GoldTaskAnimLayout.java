/*
 * Shows a gold-task progress ring with a count badge beside it. When a task completes, it plays a
 * 2.6 s animation that swaps the badge for a sliding text tip and then swaps it back. init builds
 * the tip text, a horizontal container holding the ring and the overlapping count text, and a
 * small dot, then wires one click listener and one ValueAnimator that every later call shares.
 * startCompleteSingleTaskAnim captures the current container and ring widths, which both animation
 * phases interpolate between. While the animator runs, progress and count updates are only stored;
 * the end listener restores the layout and pushes the stored values to the views.
 */
package com.torbedor.iReader.task.gold.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class GoldTaskAnimLayout extends BaseAnimProgressLayout {

    private TextView animTipTextView;
    private LinearLayout progressContainer;
    private RingProgressBar progressRing;
    private TextView rightCountTv;
    /**
     * Last value passed to updateProgress. While the animator runs it is held here, and the end
     * listener applies it to the ring.
     */
    private int progress;             // 进度

    /**
     * Both widths are read from the laid-out views in startCompleteSingleTaskAnim, so they stay 0
     * until the first animation is requested.
     */
    private int startWidth;           // 未完成任务时 progressContainer 的宽度
    private int ringWidth;            // 完成任务 progressRing 的宽度

    private int curTipCount; //当前为完成任务的Tips 数量
    private View.OnClickListener clickListener2;

    private ValueAnimator animator;
    private View dotView;
    /**
     * Cached night-mode flag. Every colour helper reads it, and updateTheme compares it with
     * PluginRely to decide whether to recolour.
     */
    private boolean nightMode;

    /**
     * Pixel gap used by both phases: the tip enters from its own height plus tipMargin below, and
     * leaves by rising tipMargin.
     */
    private static final int tipMargin = Util.dipToPixel2(6);
    /**
     * Matches the animator's end value of 2.6, so with linear interpolation the animated value
     * advances one unit per second.
     */
    private static final int ANIM_DURATION_MS = 2600;

    public GoldTaskAnimLayout(Context context) {
        super(context);
    }


    @Override
    protected void init(Context context) {
        // Read before any view is built, because the colour helpers called below depend on it.
        nightMode = PluginRely.getEnableNight();

        animTipTextView = new TextView(context);
        updateTextColor(animTipTextView);
        animTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        animTipTextView.setGravity(Gravity.CENTER_VERTICAL);
        animTipTextView.setIncludeFontPadding(false);
        FrameLayout.LayoutParams tipTvLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipTvLayoutParams.rightMargin = Util.dipToPixel2(22);
        tipTvLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // Starts transparent; only the first animation phase fades it in.
        animTipTextView.setAlpha(0);
        addView(animTipTextView, tipTvLayoutParams);

        progressContainer = new LinearLayout(context);
        progressContainer.setOrientation(LinearLayout.HORIZONTAL);
        progressContainer.setPadding(0, Util.dipToPixel2(1), 0, Util.dipToPixel2(1));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(progressContainer, lp);

        progressRing = new RingProgressBar(context);
        progressRing.setStrokeWidth(Util.dipToPixel2(1.33f));
        updateRingColors();
        LinearLayout.LayoutParams progressRingParams = new LinearLayout.LayoutParams(Util.dipToPixel2(16), Util.dipToPixel2(16));
        progressRingParams.gravity = Gravity.CENTER_VERTICAL;
        progressContainer.addView(progressRing, progressRingParams);

        rightCountTv = new TextView(context);
        rightCountTv.setMinWidth(Util.dipToPixel2(21.33f));
        rightCountTv.setGravity(Gravity.CENTER_VERTICAL);
        rightCountTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        updateRightTvBackground();
        LinearLayout.LayoutParams tipCountParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Util.dipToPixel2(14));
        tipCountParams.gravity = Gravity.CENTER_VERTICAL;
        // The negative margin pulls the count text 4.33dp back over the 16dp ring, so the badge
        // overlaps the ring's edge.
        tipCountParams.leftMargin = (-(Util.dipToPixel2(4.33f)));
        progressContainer.addView(rightCountTv, tipCountParams);

        dotView = new View(context);
        updateDotBackground();
        int size = Util.dipToPixel2(6);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size);
        // Only horizontal gravity is set, so FrameLayout keeps the dot at the top, in the
        // top-right corner.
        layoutParams.gravity = Gravity.RIGHT;
        dotView.setLayoutParams(layoutParams);
        addView(dotView);

        setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are tracked for analytics but otherwise ignored.
                if(Util.inQuickClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
                }
                // Taps during the animation do nothing beyond tracking. Otherwise the dot is
                // hidden before the second listener, if set, is called.
                if (!isAnimating()) {
                    if (dotView != null) {
                        dotView.setVisibility(View.INVISIBLE);
                    }
                    if (clickListener2 != null) {
                        clickListener2.onClick(v);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Given a single value, the animator runs from 0 to 2.6; over 2600 ms with a linear
        // interpolator, x equals elapsed seconds.
        animator = ValueAnimator.ofFloat(2.6f);
        animator.setDuration(ANIM_DURATION_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float x = (Float) animation.getAnimatedValue();
                    // Between 0.3 and 2.3 neither branch runs, so the tip stays fully shown and
                    // the container stays at ring width.
                    if (x <= 0.3) {
                        // 0 ~ 0.15: 右侧数量隐藏动画
                        // 0.15 ~ 0.30: Tip显示动画
                        applyFirstPhase(x);
                    } else if (!(x < 2.3)) {
                        // 2.3 ~ 2.45: Tip隐藏动画
                        // 2.45 ~ 2.60: 右侧数量显示动画
                        applySecondPhase(x);
                    }
                }
        });

        animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Runs after a normal end and also after the cancel in onDestroy, putting the
                    // views back in their resting state.
                    super.onAnimationEnd(animation);
                    if (progressContainer != null) {
                        ViewGroup.LayoutParams params = progressContainer.getLayoutParams();
                        if (params != null) {
                            // Returns to wrap_content so later count text changes can resize the
                            // container again.
                            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            progressContainer.setLayoutParams(params);
                        }
                    }

                    if (rightCountTv != null) {
                        rightCountTv.setAlpha(1);
                        // Writes the stored count directly, because updateRightCountTv skipped
                        // text changes during the run.
                        rightCountTv.setText(String.valueOf(curTipCount));
                    }

                    if (animTipTextView != null) {
                        animTipTextView.setAlpha(0);
                    }

                    // The animator no longer counts as running here, so this call reaches the ring
                    // with the stored progress.
                    updateProgress(progress);
        }
        });
    }

    /**
     * Second phase, 2.3 to 2.6: the tip fades out while rising, then the count fades back in,
     * while the container grows linearly from ringWidth back to startWidth. For x in (2.3, 2.45],
     * the translation (46 - 20x) / 3 * tipMargin goes from 0 to -tipMargin, and the alpha (49 -
     * 20x) / 3 goes from 1 to 0.
     */
    private void applySecondPhase(float x) {
        if (x > 2.3 && x <= 2.45) {
            if (animTipTextView != null) {
                animTipTextView.setTranslationY((46f - 20f * x) / 3f * tipMargin);
                animTipTextView.setAlpha((49f - 20f * x) / 3f);
            }
        } else if(x <= 2.6) {
            if (rightCountTv != null) {
                // Alpha (20x - 49) / 3 rises from 0 at 2.45 to 1 at 2.6.
                float alpha1 = (20f * x - 49f) / 3f;
                rightCountTv.setAlpha(alpha1);
            }
        }

        if (progressContainer != null) {
            ViewGroup.LayoutParams params = progressContainer.getLayoutParams();
            if (params != null) {
                // Linear in x: the numerator is 3 * ringWidth at 2.3 and 3 * startWidth at 2.6.
                // With startWidth 60 and ringWidth 20, x = 2.45 gives (520 - 1380 + 980) / 3 = 40.
                // The int cast applies before the division by 3.
                int width = (int) (26 * ringWidth - 23 * startWidth + 10 * (startWidth - ringWidth) * x) / 3;
                params.width = width;
            }
            progressContainer.setLayoutParams(params);
        }
    }

    /**
     * The one guard that click handling, progress updates and count updates use to detect a
     * running animation.
     */
    private boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    /**
     * First phase, 0 to 0.3: the count fades out by 0.15, then the tip fades in while sliding up
     * into place, and the container shrinks from startWidth to ringWidth.
     */
    private void applyFirstPhase(float x) {
        if (x <= 0.15) {
            if (rightCountTv != null) {
                // Alpha 1 - 20x/3: 1 at x = 0 and 0 at x = 0.15.
                float alpha1 = (-20f * x + 3f) / 3;
                rightCountTv.setAlpha(alpha1);
            }
        } else {
            if (animTipTextView != null) {
                // percent falls from 1 at 0.15 to 0 at 0.3, so the tip rises from one own height
                // plus tipMargin below its resting spot. Its alpha, (20x - 3) / 3, goes from 0 to
                // 1 over the same span.
                float percent = (-20f * x + 6f) / 3;
                animTipTextView.setTranslationY(percent * (animTipTextView.getHeight() + tipMargin));
                animTipTextView.setAlpha((20f * x - 3f) / 3);
            }
        }

        if (progressContainer != null) {
            ViewGroup.LayoutParams params = progressContainer.getLayoutParams();
            if (params != null) {
                int width = ringWidth;
                // Width is start + (10x/3)(ring - start); with start 60, ring 20 and x 0.15 that
                // gives 40. From 0.285 on it snaps to ringWidth instead of approaching it.
                if (x < 0.285) {
                    width = (int) ((3 * startWidth + 10 * (ringWidth - startWidth) * x) / 3);
                }
                params.width = width;
            }
            progressContainer.setLayoutParams(params);
        }
    }

    @Override
    public int getAnimDuration(){
        return ANIM_DURATION_MS;
    }

    @Override
    public void onDestroy() {
        // cancel fires the end listener, which resets the views. Nulling the animator then makes
        // isAnimating false and startCompleteSingleTaskAnim a no-op.
        if(isAnimating()) {
            animator.cancel();
        }
        animator = null;
    }

    @Override
    public void setAnimTipStr(String str) {
        if (animTipTextView != null) {
            animTipTextView.setText(str);
        }
    }

    @Override
    public void setCurTipCount(int curTipCount) {
        // Unchanged counts are ignored. While animating, a new count is only stored, and the end
        // listener displays it.
        if (this.curTipCount != curTipCount) {
            this.curTipCount = curTipCount;
            updateRightCountTv();
        }
    }

    @Override
    public void startCompleteSingleTaskAnim() {
        // Ignored while a run is in progress and after onDestroy.
        if (animator != null && !animator.isRunning()) {
            // Widths come from the current layout, so before the views are laid out both read 0.
            startWidth = progressContainer.getWidth();
            ringWidth = progressRing.getWidth();
            // Progress resets here, so the ring shows 0 after the run unless updateProgress is
            // called meanwhile.
            progress = 0;
            // The animation shrinks the container down to the ring, so it starts only when the
            // container is at least as wide as the ring.
            if (startWidth >= ringWidth) {
                animator.start();
            }
        }
    }

    @Override
    public void updateLoginStatus(boolean isLogin) {
        if (isLogin) {
            if (dotView != null) {
                dotView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (dotView != null) {
                dotView.setVisibility(View.VISIBLE);
            }
        }
        // The count text follows PluginRely.isLoginSuccess(), not the isLogin argument.
        updateRightCountTv();
    }

    @Override
    public void updateProgress(int progress) {
        if (progressRing != null) {
            this.progress = progress;
            // During animation the value is only stored; the end listener applies it.
            if (!isAnimating()) {
                progressRing.update(progress);
            }
        }
    }

    @Override
    public void updateRightCountTv() {
        if (rightCountTv != null) {
            if (!isAnimating()) {
                // Logged-in users see the count; others see a prompt to earn gold.
                if (PluginRely.isLoginSuccess()) {
                    rightCountTv.setText(String.valueOf(curTipCount));
                } else {
                    rightCountTv.setText("赚金币");
                }
            }
        }
    }

    @Override
    public void updateTheme(String themeStr) {
        // Off the main thread the call is logged and dropped.
        if (!UtilTools.isInMainThread()) {
            LOG.D("dev_gold", "Thread is " + Thread.currentThread().toString());
            return;
        }
        // themeStr is not used. Colours change only when night mode differs from the cached flag,
        // so repeated calls do nothing.
        if (nightMode != PluginRely.getEnableNight()) {
            nightMode = PluginRely.getEnableNight();
            updateRingColors();
            updateDotBackground();
            updateRightTvBackground();
            updateTextColor(animTipTextView);
        }
    }

    /**
     * RingProgressBar rebuilds its shader only when the drawable id differs from its current one.
     */
    private void updateRingColors() {
        if (progressRing != null) {
            int ringBgId = nightMode? R.drawable.ic_gold_bg_night: R.drawable.ic_gold_bg_day;
            int normalColor = APP.getResources().getColor(nightMode? R.color.gold_progress_default_color_night:R.color.gold_progress_default_color);
            int progressColor = APP.getResources().getColor(nightMode?R.color.gold_progress_color_night: R.color.gold_progress_color);
            progressRing.setColors(ringBgId, normalColor, progressColor);
        }
    }

    // 未登录状态右上角
    private void updateDotBackground() {
        // Oval fill in the day or night not-logged-in colour.
        if (dotView != null) {
            int faceColor = APP.getResources().getColor(nightMode? R.color.gold_progress_unlogin_night: R.color.gold_progress_unlogin);
            dotView.setBackground(Util.getShapeOvalBg(0,0, faceColor));
        }
    }

    private void updateRightTvBackground() {
        updateTextColor(rightCountTv);
        if (rightCountTv != null) {
            rightCountTv.setBackgroundResource(nightMode? R.drawable.ic_gold_right_bg_night: R.drawable.ic_gold_right_bg);
        }
    }

    /**
     * Shared by the tip and the count text, so both use the same day or night text colour.
     */
    private void updateTextColor(TextView textView) {
        if (textView != null) {
            int textColor = APP.getResources().getColor(nightMode? R.color.gold_progress_tv_color_night: R.color.gold_progress_tv_color);
            textView.setTextColor(textColor);
        }
    }
}
