/*
 * Shows a full-screen guide overlay: a dimming mask with a hole over an anchor view, plus a hint
 * layout placed just above or beside that anchor. Callers run setPortrait, then inflateGuideViews,
 * then setParentView and attachToView, then optionally setMaskPadding, then show. show adds this
 * view to the parent and schedules animateDismiss after 5 seconds on the application handler. Any
 * finger lift also triggers animateDismiss. In portrait the overlay shrinks, flies into the hole,
 * then calls dismiss, which notifies the DismissListener and detaches the overlay.
 */
package com.torbedor.iReader.ui.view.widget.guideListenAndRead;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class GuideListenAndReadView extends FrameLayout {

    public static final String LOG_TAG = "LISTEN_AND_READ";

    /**
     * These are null until inflateGuideViews runs, so addGuideViews and applyNightTheme must not
     * run before it.
     */
    private View guideView, guideLineView;
    private TextView guideTextView;
    private ImageView guideBallView, goldView;

    private HollowMaskView maskView;
    /**
     * The same Runnable instance is posted by show and removed by animateDismiss, so the timed
     * hide can be cancelled.
     */
    private final Runnable hideRunnable = this::animateDismiss;
    private ViewGroup parentView;
    private DismissListener dismissListener;

    /**
     * Chooses the layout file, the bottom-margin formula, the overlay size and whether dismissal
     * is animated. Set it before inflateGuideViews.
     */
    private boolean portrait = true;
    /**
     * Screen y of the anchor's top edge, captured by attachToView. It is not refreshed afterwards.
     */
    private int anchorTop;

    public GuideListenAndReadView(@NonNull Context context) {
        super(context);
        initMaskView(context);
    }

    public GuideListenAndReadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initMaskView(context);
    }

    public GuideListenAndReadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMaskView(context);
    }

    /**
     * Adds the mask first so it fills the overlay and draws underneath. The guide is then added on
     * top and anchored to the bottom edge by a margin.
     */
    private void addGuideViews() {
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;

        if (portrait) {
            int maxDisplay = Math.max(DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight());
            // The guide's bottom sits 2dp above the anchor's top. For example, with a 2340px tall
            // display and anchorTop 2000, the margin is 340px + 2dp.
            params.bottomMargin = maxDisplay - anchorTop + Util.dipToPixel2(2);
        } else {
            int minDisplay = Math.min(DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight());
            // The guide's bottom edge lands at anchorTop + targetHeight/2 + 147dp/2. This needs
            // attachToView first, because getTargetHeight reads the anchor view.
            int margin = minDisplay - anchorTop - maskView.getTargetHeight() / 2 - Util.dipToPixel2(147) / 2;
            params.bottomMargin = margin;
        }
        addView(guideView, params);
    }

    /**
     * Night mode swaps the text color and ball image and halves the alpha of the gold icon and
     * line. Day mode restores full alpha, so repeated calls do not accumulate.
     */
    private void applyNightTheme() {
        if (PluginRely.getEnableNight()) {
            guideTextView.setTextColor(getResources().getColor(R.color.color_7F7E77));
            guideBallView.setImageResource(R.drawable.guide_shadow_circie_night);
            goldView.setAlpha(50 / 100f);
            guideLineView.setAlpha(50 / 100f);
        } else {
            guideTextView.setTextColor(getResources().getColor(R.color.white));
            guideBallView.setImageResource(R.drawable.guide_shadow_circle);
            goldView.setAlpha(1f);
            guideLineView.setAlpha(1f);
        }
    }

    /**
     * Does nothing when no parent was set or the view is already detached, so repeated dismiss
     * calls are harmless.
     */
    private void removeFromParent() {
        if (parentView == null || getParent() == null) {
            return;
        }
        parentView.removeView(this);
    }

    /**
     * The listener is notified even when the view was never attached, which happens because show
     * calls this before adding the view.
     */
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        removeFromParent();
    }

    /**
     * Landscape skips the animation and dismisses at once.
     */
    public void animateDismiss() {
        if (!portrait) {
            dismiss();
            return;
        }

        // Stops the pending 5-second hide so it cannot fire again after this animation starts.
        IreaderApplication.getInstance().getHandler().removeCallbacks(hideRunnable);

        try{

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.05f);
            scaleX.setInterpolator(new LinearInterpolator());

            // Guards the height/width division below. Before layout both sizes are 0, and the view
            // is removed immediately.
            if(getHeight()==0||getWidth()==0){
                dismiss();
                return ;
            }

            // The scale is 0.05·width/height, so both sides end at 5% of the width. For example,
            // 1080x2340 gives scaleY ≈ 0.0231, and both sides become about 54px.
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f,  (0.05f / (getHeight() * 1.0f / getWidth())));
            scaleY.setInterpolator(new LinearInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.setDuration(200);
            animatorSet.start();

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The view's center is moved onto the hole's center by changing the
                    // translation. This uses the hole's left/top, which may be shifted by
                    // setMaskPadding, and the anchor's live size.
                    Point startP = new Point((int) getTranslationX(), (int) getTranslationY());
                    float targetCenterX = maskView.getHoleRect().left + maskView.getTargetWidth() / 2f;
                    float thisCenterX = getWidth() / 2f;
                    float diff = thisCenterX - targetCenterX;
                    Point endP = new Point((int) (getTranslationX() - diff), (int) (getTranslationY() + (maskView.getHoleRect().top + maskView.getTargetHeight() / 2f - getHeight() / 2f)));
                    // Placing the control point at start.y and midway in x makes the path leave
                    // horizontally and then curve down or up to the hole.
                    Point controlP = new Point((startP.x + endP.x) / 2, startP.y);

                    ValueAnimator pathAnimator = ValueAnimator.ofObject(new BezierEvaluator(controlP), startP, endP);
                    pathAnimator.setDuration(200);
                    pathAnimator.start();

                    pathAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(@NonNull Animator animation) {
                            super.onAnimationEnd(animation);
                            // Removal happens only after the flight ends, so the shrunken view is
                            // visible all the way into the hole.
                            dismiss();
                        }
                    });

                    pathAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                            // Each frame copies the interpolated Point into the translation,
                            // producing motion along the curve.
                            Point value = (Point) pathAnimator.getAnimatedValue();
                            setTranslationX(value.x);
                            setTranslationY(value.y);
                        }
                    });
                }
            });
        }catch (Exception e){
            dismiss();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        // Note: 避免内嵌 view 消耗掉 up事件
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            post(new Runnable() {
                @Override
                public void run() {
                    animateDismiss();
                }
            });
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void initMaskView(Context context) {
        maskView = new HollowMaskView(context);
    }

    /**
     * Showing requires both VISIBLE and attached. A detached but visible view reports false.
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE && getParent() != null;
    }

    /**
     * Returns early until the guide is both inflated and added. Otherwise it recomputes the margin
     * with the same formulas as addGuideViews.
     */
    public void updateGuidePosition() {
        if (guideView == null || guideView.getParent() == null) {
            return;
        }

        LayoutParams params = (LayoutParams) guideView.getLayoutParams();
        if (portrait) {
            int maxDisplay = Math.max(DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight());
            // The stored anchorTop is reused, so call attachToView again first if the anchor has
            // moved.
            params.bottomMargin = maxDisplay - anchorTop + Util.dipToPixel2(2);

        } else {
            int minDisplay = Math.min(DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight());
            int margin = minDisplay - anchorTop - maskView.getTargetHeight() / 2 - Util.dipToPixel2(147) / 2;
            params.bottomMargin = margin;
        }
        guideView.setLayoutParams(params);

        // The mask converts its screen-space hole into local coordinates during onDraw, so a
        // redraw follows any shift of the overlay.
        maskView.invalidate();

        if (PluginRely.isDebuggable()) {
            LOG.D(LOG_TAG, "引导 view 要刷新位置了");
        }
    }

    /**
     * 扩大镂空的范围
     */
    public GuideListenAndReadView setMaskPadding(int left, int top, int right, int bottom) {
        // This throws unless attachToView has already set the hole.
        maskView.expandHole(left, top, right, bottom);
        return this;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    /**
     * 初始化引导 view
     */
    public void inflateGuideViews() {
        // The layout is picked by the current portrait flag. Inflating with a null root leaves
        // layout params to addGuideViews.
        guideView = LayoutInflater.from(getContext()).inflate(portrait ? R.layout.guide_read_listen : R.layout.guide_read_listen_landscape, null);
        guideTextView = guideView.findViewById(R.id.guideTv);
        guideBallView = guideView.findViewById(R.id.guideBall);
        goldView = guideView.findViewById(R.id.goldIv);
        guideLineView = guideView.findViewById(R.id.guideLine);
        applyNightTheme();
    }

    /**
     * 依附到一个 view，注意：调用时机不要太早，否则可能获取不到 view 的位置和大小
     */
    public GuideListenAndReadView attachToView(View anchor) {

        int[] location = new int[2];
        // Screen coordinates are used to match the mask, whose hole rectangle is also in screen
        // space.
        anchor.getLocationOnScreen(location);
        this.anchorTop = location[1];

        maskView.setLocationView(anchor);

        return this;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setMaskClickListener(OnClickListener clickListener) {
        maskView.setMaskClickListener(clickListener);
    }

    /**
     * 设置父容器，如果不设置，show() 时会抛异常
     */
    public GuideListenAndReadView setParentView(ViewGroup parent) {
        parentView = parent;
        return this;
    }

    /**
     * 展示引导，调用此方法前必须先调用 setParentView ，否则抛出异常
     */
    public void show() {
        if (parentView == null) {
            throw new IllegalArgumentException("先调用 setParentView 设置父容器");
        }

        // Clears any earlier showing, including a listener callback and detaching. removeAllViews
        // then lets addGuideViews re-add the mask and guide without duplicates.
        dismiss();
        removeAllViews();

        addGuideViews();

        // Portrait uses the raw display size. Landscape forces width to the larger side and height
        // to the smaller, so the layout does not depend on which dimension DeviceInfor reports
        // first.
        if (portrait) {
            parentView.addView(this, new FrameLayout.LayoutParams(DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight()));
        } else {
            parentView.addView(this, new FrameLayout.LayoutParams(Math.max(DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight()), Math.min(DeviceInfor.DisplayWidth(), DeviceInfor.DisplayHeight())));
        }

        if (PluginRely.isDebuggable()) {
            LOG.D(LOG_TAG, "引导 view 展示了");
        }
        IreaderApplication.getInstance().getHandler().postDelayed(hideRunnable, 5 * 1000);
    }

    public interface DismissListener {
        void onDismiss();
    }

}
