/*
 * Full-screen overlay that slides a content panel up from the bottom over a dimmed background, and
 * slides it back down to dismiss. setContainView places the content and fixes how far the panel
 * travels. show and hide both drive one lazily created ValueAnimator, and mIsShowAnim tells the
 * shared update and end listeners which direction to run. Taps above the panel or on the optional
 * arrow bar call hide, and the dismiss listener fires once the hide animation ends or is
 * cancelled.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ResourceIds;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

public class BottomDialogView extends FrameLayout {

    /**
     * True from the start of a show until the start of a hide; every animator callback reads it to
     * pick the direction.
     */
    private boolean mIsShowAnim;
    private RelativeLayout mMoveView;
    private FrameLayout mContainerLayout;
    private FrameLayout mFlArrow;
    private ValueAnimator mAnimator; //动画实例
    private int mAnimDuration = 300; //动画时长
    private Drawable mBackgroundDrawable;
    private OnDismissListener mDismissListener;
    /**
     * Distance in pixels the panel is pushed down when hidden; it stays zero until setContainView
     * sets it.
     */
    private int mMoveSize;
    private View mCloseView;

    public BottomDialogView(@NonNull Context context) {
        this(context, null);
    }

    public BottomDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomDialogView(@NonNull Context context, @Nullable AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // ColorDrawable.setAlpha scales the color's own alpha, so at 255 the dim keeps the color's
        // built-in opacity.
        mBackgroundDrawable = new ColorDrawable(0x80222222);
        setBackgroundDrawable(mBackgroundDrawable);
        setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        // Transparent strip at the top whose height setContainView sets to the screen space above
        // the panel; a tap on it hides the dialog.
        mCloseView = new View(context);
        mCloseView.setLayoutParams(new LayoutParams(-1, 0));
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                hide();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        addView(mCloseView);

        mMoveView = new RelativeLayout(context);
        LayoutParams moveParams = new LayoutParams(-1, -2);
        moveParams.gravity = Gravity.BOTTOM;
        mMoveView.setLayoutParams(moveParams);
        addView(mMoveView);
        mMoveView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // 拦截点击事件  防止点击到dialog外
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 顶部关闭箭头
        mFlArrow = new FrameLayout(context);
        mFlArrow.setId(ResourceIds.id_close_bottom_dialog);
        mFlArrow.setBackgroundColor(0xFFF5F5F5);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.icon_close_bottom_dialog);
        mFlArrow.setPadding(0, Util.dipToPixel2(8), 0, Util.dipToPixel2(8));
        mFlArrow.addView(icon);

        mFlArrow.setVisibility(GONE);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mMoveView.addView(mFlArrow, layoutParams);

        mContainerLayout = new FrameLayout(context);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams1.addRule(RelativeLayout.BELOW, mFlArrow.getId());
        mContainerLayout.setLayoutParams(layoutParams1);
        mMoveView.addView(mContainerLayout);
    }

    /**
     * Runs only when the panel is shown and no animation is running, so a hide during the show
     * animation is ignored. Flipping mIsShowAnim before the start makes the listeners run the
     * reverse path.
     */
    public void hide() {
        checkAnim();
        if (!mAnimator.isRunning() && mIsShowAnim) {
            mIsShowAnim = false;
            //设置动画持续时间
            mAnimator.setDuration(mAnimDuration);
            //开始动画
            mAnimator.start();
        }
    }

    /**
     * Call this before show. The close strip gets the display height minus moveSize, for example
     * 2000 minus 600 gives 1400 pixels. The arrow check reads visibility now, so showArrow(true)
     * must come first for the extra 24dp to be added to the travel distance; the close strip's
     * height never includes that extra. Passing the view that is already shown keeps it, but both
     * sizes are still updated.
     */
    public void setContainView(View view, int moveSize) {
        mCloseView.getLayoutParams().height = PluginRely.getDisplayHeight() - moveSize;

        mMoveSize = moveSize;
        if (mFlArrow.getVisibility() == View.VISIBLE) {
            // 可见后需要考虑小箭头的额外增加矩离 使其不被遮挡
            mMoveSize += Util.dipToPixel(getContext(), 24);
        }
        if (mContainerLayout.getChildAt(0) == view) return;
        mContainerLayout.removeAllViews();
        mContainerLayout.addView(view);
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    /**
     * Runs only when hidden and idle. It places the panel mMoveSize below its resting spot so the
     * slide starts from fully hidden.
     */
    public void show() {
        checkAnim();
        if (!mAnimator.isRunning() && !mIsShowAnim) {
            mIsShowAnim = true;
            mMoveView.setTranslationY(mMoveSize);
            //设置动画持续时间
            mAnimator.setDuration(mAnimDuration);
            //开始动画
            mAnimator.start();
        }
    }

    public void showArrow(boolean show) {
        mFlArrow.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            // A new listener is set each time the arrow is shown; hiding the arrow leaves the old
            // listener on the gone view.
            mFlArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    hide();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void checkAnim() {
        if (mAnimator == null) {
            //创建动画对象,从透明—>不透明
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            //设置动画插值器
            mAnimator.setInterpolator(new DecelerateInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Example with mMoveSize 800 at fraction 0.25: showing gives alpha 63 and
                    // translation 600, hiding gives alpha 191 and translation 200.
                    float progress = animation.getAnimatedFraction();
                    if (mIsShowAnim) {
                        mBackgroundDrawable.setAlpha((int) (255 * progress));
                        mMoveView.setTranslationY(mMoveSize * (1f - progress));
                    } else {
                        mBackgroundDrawable.setAlpha((int) (255 * (1f - progress)));
                        mMoveView.setTranslationY(mMoveSize * (progress));
                    }
                }
            });

            mAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the end of a show the panel and alpha snap to their exact final values.
                    // At the end of a hide the overlay is made GONE before the dismiss listener is
                    // told.
                    if (mIsShowAnim) {
                        mMoveView.setTranslationY(0);
                        mBackgroundDrawable.setAlpha(255);
                    } else {
                        setVisibility(GONE);
                        if (mDismissListener != null) {
                            mDismissListener.onDismiss();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Cancel is handled like end, so a cancelled hide still removes the overlay
                    // and reports the dismissal.
                    if (mIsShowAnim) {
                        mMoveView.setTranslationY(0);
                        mBackgroundDrawable.setAlpha(255);
                    } else {
                        setVisibility(GONE);
                        if (mDismissListener != null) {
                            mDismissListener.onDismiss();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }


    public interface OnDismissListener {

        void onDismiss();
    }


}
