/*
 * Darkens everything this frame draws with a black veil while night mode is on, and can fade that
 * veil in or out over 200 ms. dispatchDraw paints the children first and the veil second. While
 * startNightAnim's animator is running, the veil's alpha follows mInterpolatedTime; otherwise it
 * follows the global night flag from ConfigMgr. Each draw also re-applies the navigation bar
 * colour through SystemBarUtil when the night flag differs from the value used last time.
 * onAnimating lets an outside animation hold back invalidations travelling upward, then forces one
 * repaint once it ends.
 */
package com.torbedor.iReader.View.box;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.View.box.listener.NightAnimationInterface;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.fragment.base.OnAnimatingListener;

public class NightShadowFrameLayout extends FrameLayout implements OnAnimatingListener, NightAnimationInterface {

    private Paint  paint;
    /**
     * Veil strength from 0 to 1, read only while mIsWithAnim is true; 1 means alpha round(255 *
     * 0.6) = 153.
     */
    private float  mInterpolatedTime;
    /**
     * Bumped by each startNightAnim call so that only the newest animator's end listener clears
     * mIsWithAnim.
     */
    private int    mCurrAnimIndex;
    private boolean mIsNight        = true;
    private boolean mIsWithAnim     = false;
    /**
     * When false no veil is drawn at all, but the navigation bar check in dispatchDraw still runs.
     */
    private boolean mSwitch;
    //上次调整NavigationBar颜色时的夜间模式状态，初始为null保证第一次绘制时就会调整
    private Boolean isNightModeAfterLastAdjustNavigationBar = null;

    private boolean mIsAnimating = false;


    public NightShadowFrameLayout(Context context)
    {
        super(context);
        init();
    }

    public NightShadowFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public NightShadowFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        isNightModeAfterLastAdjustNavigationBar = null;
        mSwitch = true;
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Alpha round(60 * 2.55) = 153, about 60% black; dispatchDraw sets the colour again before
        // every veil it paints.
        paint.setColor(Color.argb(Math.round(60 * 2.55f), 0, 0, 0));
        mInterpolatedTime = 1.0f;
        mIsNight = true;
        mIsWithAnim = false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        if (mSwitch)
        {
            if (mIsWithAnim)
            {
                // Fades with the animation, e.g. mInterpolatedTime 0.5 gives round(153 * 0.5) = 77
                // alpha; this path ignores the config flag.
                paint.setColor(Color.argb(Math.round(255 * 0.6f * mInterpolatedTime), 0, 0, 0));
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
            else if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight)
            {
                paint.setColor(Color.argb(Math.round(255 * 0.6f), 0, 0, 0));
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
        }
        // Boolean.valueOf and autoboxing both return the shared TRUE/FALSE objects, so this
        // reference test acts as a value test; the initial null always differs, forcing one
        // adjustment on the first draw.
        if (isNightModeAfterLastAdjustNavigationBar != Boolean.valueOf(ConfigMgr.getInstance().getGeneralConfig().mEnableNight))
        {
            SystemBarUtil.adjustNavigationBarColorForDayOrNightMode(this);
            isNightModeAfterLastAdjustNavigationBar = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
        }
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty)
    {
        // Returning null ends the upward walk of a child's invalidate, so redraw requests stop
        // here while the outside animation runs.
        if (mIsAnimating)
        {
            return null;
        }
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void onAnimating(boolean animating)
    {
        mIsAnimating = animating;
        // Invalidations held back during the animation are replaced by one posted redraw of the
        // first child and of this view on the next frame.
        if (!animating)
        {
            if (getChildCount() > 0)
            {
                ViewCompat.postInvalidateOnAnimation(getChildAt(0));
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Lets a caller record the state already applied, so the next dispatchDraw adjusts the bar
     * only if the night flag differs from it.
     */
    public void setNightModeAfterLastAdjustNavigationBar(boolean nightModeAfterLastAdjustNavigationBar)
    {
        this.isNightModeAfterLastAdjustNavigationBar = nightModeAfterLastAdjustNavigationBar;
    }

    public void setSwitch(boolean onOff)
    {
        mSwitch = onOff;
    }

    @Override
    public void startNightAnim(boolean isNight)
    {
        // Captured so that a later call, which raises the counter, keeps this animator's end
        // listener from clearing mIsWithAnim too early.
        final int animIndex = ++mCurrAnimIndex;
        mIsWithAnim = true;
        mIsNight = isNight;
        clearAnimation();
        ValueAnimator va = ValueAnimator.ofFloat(0, 1.0f);
        va.setDuration(200);
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Only the newest animator hands drawing back to the config flag; an older one
                // that ends late is ignored.
                if (animIndex == mCurrAnimIndex)
                    mIsWithAnim = false;
            }
        });
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // Turning night on raises the veil from 0 to 1; turning it off lowers it from 1 to
                // 0, e.g. an animated value of 0.25 gives 0.25 or 0.75.
                if (mIsNight)
                    mInterpolatedTime = (Float) animation.getAnimatedValue();
                else
                    mInterpolatedTime = 1.0f - (Float) animation.getAnimatedValue();
                // Schedules a redraw so dispatchDraw paints with the new mInterpolatedTime.
                postInvalidate();
            }
        });
        va.start();
    }
}
