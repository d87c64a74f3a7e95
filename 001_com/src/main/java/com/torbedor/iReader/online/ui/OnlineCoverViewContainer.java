/*
 * Hosts a stack of page views in a FrameLayout where only the topmost child is dragged, by
 * changing its own horizontal scroll offset, to reveal the page beneath or slide itself out.
 * Adding a page moves the bottom child into mCachedViews once children exceed one (two when
 * APP.is2Web is set); outside that mode, the new page also gets a bitmap snapshot of the old one
 * as its background. Removing a page brings the most recently cached view back to index 0.
 * onInterceptTouchEvent decides when a gesture becomes a drag, onTouchEvent scrolls the top child,
 * and on release settleAfterRelease picks a target that animateScroll hands to the Scroller.
 * dispatchDraw steps that Scroller, draws the edge shadow and dimming layer, and calls removeView
 * once a page finishes a full width off-screen, while mTouchEnabled and mShadowEnabled stay off
 * during programmatic slides.
 */
package com.torbedor.iReader.online.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import com.vellelor.iReaderFree.R;
import com.zalmevel.BitmapFactoryReplace;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class OnlineCoverViewContainer extends FrameLayout {

    /**
     * Multiplied by display density in init to give mMinVelocity; e.g. density 2 gives a minimum
     * of 80 and a maximum of 1600.
     */
    private static final int DP_SCALE_BASE = 40;
    /**
     * Scale used by computeSnapDuration when no velocity is available.
     */
    private static final int FLING_DURATION_SCALE = 256;
    private static final int MIN_SDK_FOR_FRONTGROUND = 14;
    /**
     * Tag key cleared on each removed page so a reused view carries no leftover tag.
     */
    private static final int VIEW_TAG_KEY = 50331648;
    private boolean mAllowNextSwipe = true;
    private boolean mAllowPrevSwipe = true;
    /**
     * Left edge of the drawing clip; dispatchDraw clips only when it is positive, so the default
     * -1 draws everything.
     */
    private int mClipLeft = -1;
    /**
     * Set when an early move is judged to belong to a child; interception is then refused until
     * the next ACTION_DOWN.
     */
    private boolean mGestureLocked = false;
    /**
     * Once one move is forwarded to the top page, the rest of the gesture is forwarded too, even
     * if later moves would not qualify on their own.
     */
    private boolean mMoveConsumed = false;
    private int mShadowWidth;
    private GradientDrawable mLeftShadow;
    private GradientDrawable mRightShadow;
    /**
     * Peak opacity fraction of the dimming layer, reached when the page is barely displaced and
     * falling to zero at a full page width.
     */
    private float mShadowAlpha = 0.4f;
    private Drawable mFrontground;
    protected float mLastX;
    /**
     * Shared by every container; when false, the current gesture gets default handling and the
     * flag switches itself back on at that gesture's end.
     */
    private static boolean sEventsEnabled = true;
    private float mMaxVelocity;
    private float mMinVelocity;
    private float mMeasuredWidthF;
    /**
     * Set from the measured width in onMeasure, or from the display width if addPage runs first;
     * it bounds drags and is the slide-out distance.
     */
    private int mPageWidth;
    private float mPageWidthF;
    protected Scroller mScroller;
    protected int mTouchState;
    private int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    private Point mDownPoint;
    /**
     * hashCode of the top child when interception started a drag, used to notice that the top page
     * has since been replaced.
     */
    private int mActiveChildId = -1;
    /**
     * Whether a forwarded gesture still needs a synthetic ACTION_DOWN before its first move
     * reaches the top page.
     */
    private boolean mNeedDownEvent = false;
    private Point mCurPoint;
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_DRAGGING = 1;
    protected static final int STATE_SETTLING = 4;
    private PageRemoveListener mRemoveListener;
    /**
     * Upper bound in milliseconds for every run that animateScroll starts.
     */
    private static final int MAX_SCROLL_DURATION = 400;
    /**
     * Pages taken out of the layout, oldest first; addView appends and removeView takes back from
     * the end.
     */
    public ArrayList<View> mCachedViews = new ArrayList<>();
    /**
     * False while a programmatic slide or a delayed removal is in progress; both touch handlers
     * then fall back to default handling.
     */
    boolean mTouchEnabled = true;
    boolean mShadowEnabled = true;

    /**
     * Starts a Scroller run of the top child from startX by dx, with a duration that shrinks as a
     * positive vx grows and never exceeds MAX_SCROLL_DURATION; dispatchDraw applies the positions.
     * A zero dx starts nothing, so no finish handling in dispatchDraw follows. vy is not read.
     */
    private void animateScroll(int startX, int dx, int vx, int vy) {
        if (dx!=0) {
            int duration;
            getMeasuredWidth();
            int pageWidth;
            // For starts at or left of zero, an end other than 0 or the page width is timed
            // directly here; an end at one of those uses a base of getWidth over mPageWidthF times
            // 400, which is 400 when the two widths agree.
            if (startX<=0) {
                final int sx = startX + dx;
                if (sx!=mPageWidthF&&sx!=0) {
                    pageWidth = getWidth();
                    int halfPageWidth = pageWidth/2;
                    float distanceRatio = Math.min(1.0f, (1.0f*Math.abs(dx))/pageWidth);
                    float distance = halfPageWidth+halfPageWidth*Util.distanceInfluenceForSnapDuration(distanceRatio);
                    // Only a positive vx shortens the run: 4 times the milliseconds needed to
                    // cover distance at vx. E.g. with distance 540 and vx 8000, 1000*540/8000
                    // rounds to 68, giving 272 ms; a slower fling is cut to 400.
                    if (vx>0) {
                        duration = 4*Math.round(1000*Math.abs(distance/vx));
                    } else {
                        duration = MAX_SCROLL_DURATION;
                    }
                    duration = Math.min(duration, MAX_SCROLL_DURATION);
                    mScroller.startScroll(startX, 0, dx, 0, duration);
                    ViewCompat.postInvalidateOnAnimation(this);
                    return;
                }
                pageWidth = (int) mPageWidthF;
                duration = (int) ((getWidth()*MAX_SCROLL_DURATION)/mPageWidthF);
            } else {
                duration = MAX_SCROLL_DURATION;
                pageWidth = getWidth();
            }
            int halfPageWidth3 = pageWidth/2;
            float ratio = Math.min(1.0f, (1.0f*Math.abs(dx))/pageWidth);
            float distance2 = halfPageWidth3+halfPageWidth3*Util.distanceInfluenceForSnapDuration(ratio);
            // As in the branch above, a zero or negative vx keeps the base duration.
            if (vx>0) {
                duration = 4*Math.round(1000*Math.abs(distance2/vx));
            }
            duration = Math.min(duration, MAX_SCROLL_DURATION);
            mScroller.startScroll(startX, 0, dx, 0, duration);
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
    }

    /**
     * Chooses where the top page comes to rest after release and animates there; a fling faster
     * than twice the system minimum fling velocity decides by direction, otherwise the current
     * offset decides.
     */
    private void settleAfterRelease(int vx, int vy) {
        // Recycles the velocity tracker; onTouchEvent has already read vx and vy from it.
        resetTouch();
        if (getChildCount()<=0) {
            return;
        }
        View curView = getChildAt(getChildCount() - 1);
        int curScrollX = curView.getScrollX();
        // A rightward fling (vx > 0) sends a right-displaced page fully off to -mPageWidth and
        // pulls any other page back to 0; a leftward fling does the mirror with +mPageWidth.
        if (Math.abs(vx)>(ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()<<1)) {
            if (vx>0) {
                if (curScrollX<0) {
                    // dx is chosen so that startX + dx equals -mPageWidth, the position at which
                    // dispatchDraw removes the page.
                    animateScroll(curScrollX, -(mPageWidth+curScrollX), vx, vy);
                } else {
                    animateScroll(curScrollX, -curScrollX, vx, vy);
                }
                // Reported for each rightward fling, whether the page slides out or returns.
                BEvent.event("visitPage");
                return;
            } else if (vx<0) {
                if (curScrollX>0) {
                    animateScroll(curScrollX, mPageWidth-curScrollX, vx, vy);
                } else {
                    animateScroll(curScrollX, -curScrollX, vx, vy);
                }
                return;
            }
        }
        // Without a fling the thresholds differ by side: a left-displaced page must pass half the
        // measured width to leave, a right-displaced one only 30% of mPageWidth. E.g. with width
        // 1080, an offset of -400 exceeds 324 and slides out, while -300 returns to 0.
        int curScrollX2 = Math.abs(curScrollX);
        if (curScrollX>0) {
            if (curScrollX>getMeasuredWidth()*0.5d) {
                animateScroll(curScrollX, mPageWidth-curScrollX, vx, vy);
                return;
            } else {
                animateScroll(curScrollX, -curScrollX, vx, vy);
                return;
            }
        } else if (curScrollX<0) {
            if (curScrollX2<=mPageWidth*0.3d) {
                // curScrollX + curScrollX2 is 0 here, so the page returns to rest.
                animateScroll(curScrollX, curScrollX2, vx, vy);
                return;
            } else {
                animateScroll(curScrollX, -(mPageWidth+curScrollX), vx, vy);
                return;
            }
        } else if (curScrollX2<=mPageWidth*0.3d) {
            return;
        } else {
            if (curScrollX2-mPageWidth>0) {
                animateScroll(curScrollX, curScrollX2-mPageWidth, vx, vy);
            } else if (curScrollX2-mPageWidth>=0) {
            } else {
                animateScroll(curScrollX, curScrollX2-mPageWidth, vx, vy);
            }
        }
    }

    /**
     * True when the touch x lies right of the top child's absolute scroll offset; for a
     * right-displaced page that is the area the page still covers. curY is ignored.
     */
    private boolean isSwipeWithinPage(float curX, float curY) {
        return curX>Math.abs(getChildAt(getChildCount() - 1).getScrollX());
    }

    /**
     * Drops magnitudes below min to 0 and limits larger ones to max, keeping the sign; e.g. with
     * min 80 and max 1600, 50 gives 0, 900 stays 900 and -3000 gives -1600.
     */
    private int clampFlingVelocity(int velocity, int min, int max) {
        int magnitude = Math.abs(velocity);
        if (magnitude<min) {
            return 0;
        }
        return magnitude>max?velocity<=0?-max:max:velocity;
    }

    /**
     * Snap time in milliseconds for a move of dx. With a speed it is 4 times the time to cover the
     * eased distance, and without one it is derived from dx over the duration argument times
     * FLING_DURATION_SCALE; either result is capped at MAX_SCROLL_DURATION. E.g. width 1080 and dx
     * 540 give ratio 0.5, which eases to 0, so distance is 540, and vx 8000 gives 4*68 = 272 ms.
     */
    private int computeSnapDuration(int dx, int vx, int duration) {
        if (dx==0) {
            return 0;
        }
        int width = mPageWidth;
        int halfWidth = width/2;
        float distanceRatio = Math.min(1.0f, (1.0f*Math.abs(dx))/width);
        float distance = halfWidth+halfWidth*interpolateSwipeInfluence(distanceRatio);
        int speed = Math.abs(vx);
        // With no speed, dx 540 and duration 2 give (270 + 1) * 256, far above the cap, so 400 is
        // returned.
        return Math.min(speed>0?4*Math.round(1000*Math.abs(distance/speed)):(int) ((((float) Math.abs(dx))/duration+1.0f)*FLING_DURATION_SCALE), (int) MAX_SCROLL_DURATION);
    }

    /**
     * Blends the snap times of two moves, weighting each by its share of the clamped speeds, or by
     * its share of the distance when its own clamped speed is zero.
     */
    private int computeCombinedDuration(int dx1, int dx2, int vx1, int vx2) {
        int vx0 = clampFlingVelocity(vx1, (int) mMinVelocity, (int) mMaxVelocity);
        int vx3 = clampFlingVelocity(vx2, (int) mMinVelocity, (int) mMaxVelocity);
        int distance1 = Math.abs(dx1);
        int distance2 = Math.abs(dx2);
        int velocity0 = Math.abs(vx0);
        int velocity3 = Math.abs(vx3);
        int totalVelocity = velocity0+velocity3;
        int totalDistance = distance1+distance2;
        float weightRatio1 = vx0!=0?(1.0f*velocity0)/totalVelocity:(1.0f*distance1)/totalDistance;
        float weightRatio2 = vx3!=0?(1.0f*velocity3)/totalVelocity:(1.0f*distance2)/totalDistance;
        return (int) ((weightRatio1*computeSnapDuration(dx1, vx0, 2))+(weightRatio2*computeSnapDuration(dx2, vx3, 2)));
    }

    /**
     * Sine easing centred on 0.5: input 0.5 yields 0, smaller inputs give negative values and
     * larger ones positive, so short moves count as less than half a width and long ones as more.
     */
    private float interpolateSwipeInfluence(float x) {
        return (float) Math.sin((float) ((x-0.5f)*0.4712389167638204d));
    }

    /**
     * Shared by all constructors: sets up the shadows, velocity limits, the decelerating Scroller
     * and touch slop, and turns off drawing caches.
     */
    private void init(Context context) {
        // The edge shadow is 5 dp wide; both gradients run from transparent to the shadow colour
        // toward the page edge.
        this.mShadowWidth = Util.dipToPixel2(getContext(), 5);
        this.mLeftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0, 1429418803});
        this.mRightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0, 1429418803});
        // The dimming drawable is loaded only on API 14 and up; dispatchDraw checks the same level
        // before using it, so it is never drawn while null.
        if (Build.VERSION.SDK_INT >= 14) {
            this.mFrontground = getResources().getDrawable(R.drawable.main_right_frontground);
        }
        this.mMinVelocity = DP_SCALE_BASE*getResources().getDisplayMetrics().density;
        // Only clampFlingVelocity reads these limits.
        this.mMaxVelocity = 20.0f*this.mMinVelocity;
        this.mScroller = new Scroller(context, AnimationUtils.loadInterpolator(context, R.anim.interpolator_decelerate));
        this.mTouchState = 0;
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.mDownPoint = new Point();
        this.mCurPoint = new Point();
        setAlwaysDrawnWithCacheEnabled(false);
        setBackgroundDrawable(new ColorDrawable(0));
        setDrawingCacheEnabled(false);
        setWillNotCacheDrawing(false);
    }

    /**
     * Reloads only a view that has an original URL, stopping any load in progress first.
     */
    private void reloadWebView(CustomWebView wv) {
        if (!TextUtils.isEmpty(wv.getOriginalUrl())) {
            wv.stopLoading();
            wv.reload();
        }
    }

    /**
     * The flag is static, so disabling it affects every container, and whichever container next
     * sees the ending event turns it back on for all.
     */
    public static void setEventsEnabled(boolean enabled) {
        sEventsEnabled = enabled;
    }

    /**
     * Stops the run where it is; dispatchDraw moves the page only while computeScrollOffset
     * reports progress, so a new drag continues from the last drawn offset and no finish handling
     * runs.
     */
    protected void abortScroll() {
        if (mScroller!=null && !mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    /**
     * ViewGroup.addView(View) routes here with index -1, so addPage also passes through this
     * trimming. Each add re-enables touch; only one child is removed per call, so the child limit
     * holds only if every add comes through here.
     */
    @Override
    public void addView(View child, int index) {
        mTouchEnabled = true;
        super.addView(child, index);
        if (getChildCount()>(APP.is2Web?2:1)) {
            View view;
            view = getChildAt(0);
            if (!APP.is2Web) {
                try {
                    // The new page's background becomes a picture of the page it covers, so that
                    // page still shows beneath it after the real view leaves the layout.
                    BitmapDrawable background = snapshotView(view);
                    child.setBackgroundDrawable(background);
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                try {
                    // The outgoing page's background is the snapshot it got when it was added; its
                    // bitmap is recycled before the view is cached, and a non-bitmap background
                    // makes the cast throw and be logged.
                    if (view.getBackground()!=null) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) view.getBackground();
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        bitmap.recycle();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                view.setBackgroundDrawable(null);
            }
            this.mCachedViews.add(view);
            // removeViewInLayout bypasses this class's removeView override, so nothing is restored
            // from the cache here.
            removeViewInLayout(view);
        }
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params) {
        return super.addViewInLayout(child, index, params);
    }

    /**
     * Adds a page on top. With scrollRight false the page starts at offset 1 - mPageWidth, almost
     * wholly off to the right, and slides in to 0; e.g. width 1080 gives a run from -1079 by
     * +1079. Touch and shadow stay off until dispatchDraw sees a run end within the page.
     */
    public void addPage(View view, boolean scrollRight) {
        if (mPageWidth==0) {
            // If onMeasure has not run yet, the display width is used as the page width.
            mPageWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        }
        if (!scrollRight) {
            view.scrollTo(1-mPageWidth, 0);
        }
        addView(view);
        if (!scrollRight) {
            animateScroll(1-mPageWidth, mPageWidth-1, 0, 0);
        }
        mTouchEnabled = false;
        mShadowEnabled = false;
    }

    /**
     * Runs only while no scroll animation is active and there is a page to go back to. It restores
     * the first cached page underneath the top page and then slides the top page out to the right.
     */
    public void revertToCachedPage() {
        if (mScroller!=null && mScroller.isFinished()) {
            Context context = getContext();
            Activity activity = (Activity) context;
            activity.getParent();
            // With no page beneath, the only page would slide off and stay off with touch disabled.
            if ((mCachedViews==null||mCachedViews.size()==0)&&!(APP.is2Web && getChildCount()>1)) {
                return;
            }
            mTouchEnabled = false;
            if (mCachedViews!=null && mCachedViews.size()>0 && getChildCount()>0) {
                try {
                    // Index 0 holds the earliest cached page, because addView appends.
                    View topCachedView = mCachedViews.get(0);
                    // When APP.is2Web is set, the real cached view is swapped in as the bottom
                    // child and the rest of the cache is dropped.
                    if (APP.is2Web && getChildCount()>1) {
                        View removedView = getChildAt(0);
                        super.removeView(removedView);
                        addViewInLayout(topCachedView, 0, topCachedView.getLayoutParams());
                        mCachedViews.clear();
                    } else {
                        // Otherwise the lone child gets a snapshot of that page as its background,
                        // and the cache is cut to that page so removeView restores it when the
                        // slide-out ends.
                        topCachedView = mCachedViews.get(0);
                        BitmapDrawable bitmapDrawable = snapshotView(topCachedView);
                        getChildAt(0).setBackgroundDrawable(bitmapDrawable);
                        mCachedViews.clear();
                        mCachedViews.add(topCachedView);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Assumes the top page rests at 0; the run ends at -mPageWidth, where dispatchDraw
            // calls removeView.
            animateScroll(0, -mPageWidth, 0, 0);
        }
    }

    /**
     * Draws the children, then the shadow and dimming for a right-displaced top page, then
     * advances any scroll run by one frame; the run moves only while this container keeps
     * redrawing, which the posted invalidation ensures.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mClipLeft>0) {
            canvas.clipRect(mClipLeft, 0, getRight(), getHeight());
        }
        if (getChildCount()<=0) {
            super.dispatchDraw(canvas);
            return;
        }
        View child = getChildAt(getChildCount() - 1);
        float scrollX = child.getScrollX();
        // With APP.is2Web set and two children, the page beneath is hidden while the top page
        // rests at 0 and shown again once it moves; the hide is posted and re-checked when it runs
        // because the offset may have changed by then.
        if (APP.is2Web && getChildCount()>1) {
            if (scrollX==0.0f) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getChildAt(getChildCount() - 1).getScrollX()==0 && getChildAt(0).isShown()) {
                            getChildAt(0).setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } else if (!getChildAt(0).isShown()) {
                getChildAt(0).setVisibility(View.VISIBLE);
            }
        }
        float absScrollX = Math.abs(scrollX);
        super.dispatchDraw(canvas);
        if (mShadowEnabled) {
            canvas.save();
            canvas.translate(0.0f, 0.0f);
            if (scrollX<0.0f) {
                // The shadow sits just left of the page's left edge, which is at x = |scrollX| for
                // a right-displaced page.
                mLeftShadow.setBounds(((int) absScrollX)-mShadowWidth, 0, (int) absScrollX, getHeight());
                mLeftShadow.draw(canvas);
                if (Build.VERSION.SDK_INT >= 14) {
                    mFrontground.setBounds(0, 0, (int) absScrollX, getHeight());
                    // Dimming over the uncovered area fades as the page moves away: alpha =
                    // (mShadowAlpha - mShadowAlpha*ratio)*255, e.g. half a page gives 51 and a
                    // full page 0.
                    float ratio = absScrollX/mPageWidthF;
                    mFrontground.setAlpha((int) ((mShadowAlpha-ratio*mShadowAlpha)*255.0f));
                    mFrontground.draw(canvas);
                }
            }
            canvas.restore();
        }
        // Applies the next Scroller position to the top child and keeps requesting frames while
        // the run lasts.
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            child.scrollTo(x, y);
            if (mScroller.isFinished()) {
                // A run that ends a full page width off either side removes the page through the
                // removeView override; otherwise touch and shadow come back on.
                if (x<=(-mPageWidth) || x>=mPageWidth) {
                    removeView(child);
                } else {
                    mTouchEnabled = true;
                    mShadowEnabled = true;
                }
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Returns to idle and recycles the tracker; nulling it lets the next down or move obtain a
     * fresh one.
     */
    protected void resetTouch() {
        mTouchState = STATE_IDLE;
        if (mVelocityTracker!=null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
    }

    public void clearCachedViews() {
        if (mCachedViews!=null) {
            mCachedViews.clear();
        }
    }

    /**
     * Most recently cached page, or the bottom child when the cache is empty; a view of another
     * type makes the cast throw.
     */
    public OnlineCoverView getCachedPage() {
        if (mCachedViews.size()>0) {
            return (OnlineCoverView) mCachedViews.get(mCachedViews.size() - 1);
        }
        return (OnlineCoverView) getChildAt(0);
    }

    /**
     * Draws the view at its current size into a new opaque ARGB_8888 bitmap and wraps it; addView
     * and removeView recycle these bitmaps when a page leaves.
     */
    @TargetApi(12)
    public BitmapDrawable snapshotView(View v) {
        Bitmap bitmap = BitmapFactoryReplace.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(false);
        Canvas c = new Canvas(bitmap);
        v.draw(c);
        return new BitmapDrawable(bitmap);
    }

    /**
     * The top page is the last child; null when the container is empty.
     */
    public OnlineCoverView getTopPage() {
        if (getChildCount()>0) {
            return (OnlineCoverView) getChildAt(getChildCount() - 1);
        }
        return null;
    }

    /**
     * Decides whether a gesture becomes a page drag. A down during a running slide starts dragging
     * at once; otherwise the first move past the touch slop decides from Util.calculateGradient
     * for the down and current points: above 4 in magnitude starts a drag, below 2 locks the
     * gesture for the children, and values between wait for the next move.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction()==MotionEvent.ACTION_DOWN) {
            // Each new gesture starts unlocked and unforwarded.
            mGestureLocked = false;
            mMoveConsumed = false;
        }

        if (!mTouchEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        if (!sEventsEnabled) {
            if (ev.getAction()==MotionEvent.ACTION_DOWN || ev.getAction()==MotionEvent.ACTION_UP) {
                sEventsEnabled = true;
            }
            return super.onInterceptTouchEvent(ev);
        }

        int action = ev.getAction();
        // An active drag intercepts moves without further checks.
        if (action==MotionEvent.ACTION_MOVE && mTouchState!=STATE_IDLE) {
            return true;
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mDownPoint.x = (int) x;
                mDownPoint.y = (int) y;
                if (!mScroller.isFinished()) {
                    // Records which page was on top when dragging started; onTouchEvent compares
                    // against it to detect a page swap.
                    mActiveChildId = getChildAt(getChildCount() - 1).hashCode();
                    mNeedDownEvent = true;
                    mTouchState = STATE_DRAGGING;
                } else {
                    mTouchState = STATE_IDLE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mCurPoint.x = (int) x;
                mCurPoint.y = (int) ev.getY();
                int distance = Util.calculateA2B(mDownPoint, mCurPoint);
                float gradient = Util.calculateGradient(mDownPoint, mCurPoint);
                if (!mGestureLocked) {
                    if (distance>=mTouchSlop) {
                        if (Math.abs(gradient)>4) {
                            mLastX=x;
                            mActiveChildId = getChildAt(getChildCount() - 1).hashCode();
                            mNeedDownEvent = true;
                            mTouchState = STATE_DRAGGING;
                        } else if (mTouchState!=STATE_DRAGGING) {
                            if (Math.abs(gradient)<2) {
                                mGestureLocked = true;
                            }
                        }
                    }
                }
                break;
            // Falls through to ACTION_UP; both end in idle.
            case MotionEvent.ACTION_CANCEL:
                mTouchState = STATE_IDLE;
            case MotionEvent.ACTION_UP:
                mTouchState = STATE_IDLE;
                break;

        }

        return mTouchState!=STATE_IDLE && !mGestureLocked;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Page width follows the measured width, replacing the display width addPage may have set.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mPageWidth = getMeasuredWidth();
        mPageWidthF = (float) mPageWidth;
        mMeasuredWidthF = (float) mPageWidth;
    }

    /**
     * Drags the top page. Events go to default handling when nothing lies beneath the top page: an
     * empty cache and no second child under APP.is2Web.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mTouchEnabled) {
            return super.onTouchEvent(ev);
        }

        if (!(mCachedViews==null||mCachedViews.size()==0)||(APP.is2Web && getChildCount()>1)) {
        } else {
            return super.onTouchEvent(ev);
        }

        if (ev.getAction()==MotionEvent.ACTION_DOWN) {
            mGestureLocked = false;
            mMoveConsumed = false;
        }

        // Here the shared flag is restored on CANCEL or UP, whereas interception restores it on
        // DOWN or UP.
        if (!sEventsEnabled) {
            if (ev.getAction()==MotionEvent.ACTION_CANCEL || ev.getAction()==MotionEvent.ACTION_UP) {
                sEventsEnabled = true;
            }
            return super.onTouchEvent(ev);
        }

        VelocityTracker velocityTracker;
        float x = ev.getX();
        float y = ev.getY();
        float dx = mLastX-x;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down on the covered part of a sliding page catches it mid-run.
                if (!mScroller.isFinished() && isSwipeWithinPage(x, y)) {
                    abortScroll();
                }
                mLastX = x;
                // The down is recorded only when a new tracker is obtained.
                if (mVelocityTracker==null) {
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mCurPoint.x = (int) ev.getX();
                mCurPoint.y = (int) ev.getY();

                View topView =  getChildAt(getChildCount() - 1);

                // While a slide runs, moves outside the sliding page are swallowed.
                if (mScroller.isFinished() || isSwipeWithinPage(x, y)) {
                    if (mTouchState != STATE_IDLE) {
                        final int activeChildId = topView.hashCode();
                        // When the top page differs from the one recorded at interception, moves
                        // under the touch slop are swallowed and qualifying ones are forwarded to
                        // the new top page.
                        if (activeChildId != mActiveChildId) {
                            int distance = Util.calculateA2B(mDownPoint, mCurPoint);
                            float gradient = Util.calculateGradient(mDownPoint, mCurPoint);
                            if (distance<mTouchSlop) {
                                return true;
                            }
                            // A mostly horizontal move on an unscrolled page is handed to the page itself
                            if ((mMoveConsumed || Math.abs(gradient)<2)&&topView.getScrollX()==0) {
                                mMoveConsumed = true;
                                mLastX = x;
                                // The page first receives one synthetic down per gesture, built
                                // from this move and shifted right by the touch slop.
                                if (mNeedDownEvent) {
                                    mNeedDownEvent = false;
                                    MotionEvent eventDown = MotionEvent.obtain(ev);
                                    eventDown.setLocation(eventDown.getX()+mTouchSlop, eventDown.getY());
                                    eventDown.setAction(MotionEvent.ACTION_DOWN);
                                    topView.dispatchTouchEvent(eventDown);
                                    eventDown.recycle();
                                }
                                return topView.dispatchTouchEvent(ev);
                            }
                        } else {
                            mNeedDownEvent = false;
                        }
                    }

                    // Normal drag: dx is the previous x minus the current x, so a rightward finger
                    // move makes the offset more negative and pulls the page right.
                    mLastX = x;
                    if (mVelocityTracker==null) {
                        mVelocityTracker = VelocityTracker.obtain();
                    }
                    mVelocityTracker.addMovement(ev);
                    float scrollX = topView.getScrollX();
                    float futureOffset = scrollX+dx;
                    // mAllowPrevSwipe false rules out positive resulting offsets and
                    // mAllowNextSwipe false rules out negative ones; only these cases return
                    // false.
                    if ((mAllowPrevSwipe || futureOffset<=0.0f)&&!(futureOffset<0.0f&&!mAllowNextSwipe)) {
                        // The step is applied only if it keeps the offset within one page width on
                        // the side it starts from, yet out-of-range moves are still consumed. E.g.
                        // width 1080, offset -1000 and dx -100 would reach -1100 and are dropped;
                        // from 0 or above a step may cross into negative offsets.
                        if ((scrollX>=0.0f && futureOffset<=mPageWidth) || (scrollX<=0.0f && futureOffset>=(-mPageWidth))) {
                            topView.scrollBy((int) dx, 0);
                            ViewCompat.postInvalidateOnAnimation(this);
                        }
                        return true;
                    }
                    return false;
                } else {
                    return true;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                getChildAt(getChildCount() - 1);
                int vx = 0;
                int vy = 0;
                if (mVelocityTracker!=null) {
                    mVelocityTracker.addMovement(ev);
                    velocityTracker = mVelocityTracker;
                    // Velocities are read in pixels per second and passed to settleAfterRelease,
                    // which also recycles the tracker.
                    velocityTracker.computeCurrentVelocity(1000);
                    vx = (int) mVelocityTracker.getXVelocity();
                    vy = (int) mVelocityTracker.getYVelocity();
                }
                settleAfterRelease(vx, vy);
                mTouchState = STATE_IDLE;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A left-displaced page finishes off to +mPageWidth and every other offset returns to 0; zero
     * velocity makes animateScroll use its base durations.
     */
    public void snapToNearest() {
        if (getChildCount()<=0) {
            return;
        }
        View curView = getChildAt(getChildCount() - 1);
        int curScrollX = curView.getScrollX();
        if (curScrollX>0) {
            animateScroll(curScrollX, mPageWidth-curScrollX, 0, 0);
            return;
        }
        animateScroll(curScrollX, -curScrollX, 0, 0);
    }

    /**
     * Called by dispatchDraw when a page has slid fully off. Under APP.is2Web the page is detached
     * at once and the most recently cached view returns as the bottom child. Otherwise removal
     * proceeds only with a single child and a non-empty cache, so the last page is never removed
     * this way.
     */
    @Override
    public void removeView(final View view) {
        if (APP.is2Web) {
            super.removeView(view);
            // Tag cleared and scroll reset so the view returns at offset 0 if reused; the listener
            // is then told of the removal.
            view.setTag(VIEW_TAG_KEY, null);
            view.scrollTo(0, 0);
            if (mRemoveListener!=null) {
                mRemoveListener.onPageRemoved(view);
            }
            mTouchEnabled = true;
            mShadowEnabled = true;

            if (mCachedViews!=null && mCachedViews.size()>0) {
                View lastView = mCachedViews.get(mCachedViews.size() - 1);
                lastView.setVisibility(VISIBLE);
                addViewInLayout(lastView, 0, lastView.getLayoutParams());
                mCachedViews.remove(lastView);
            }
        } else {
            if (getChildCount() >= 2) {
                return;
            }

            if (!(mCachedViews==null||mCachedViews.size()==0)) {
            } else {
                return;
            }

            if (mCachedViews!=null && mCachedViews.size()>0) {
                View last = mCachedViews.get(mCachedViews.size() - 1);

                try {
                    // If another page lies below the restored one, the restored page gets that
                    // page's snapshot as background, as addView gave it when it was first covered.
                    if (mCachedViews.size()>=2) {
                        final View cv = mCachedViews.get(mCachedViews.size() - 2);
                        final BitmapDrawable bm = snapshotView(cv);
                        last.setBackgroundDrawable(bm);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                addViewInLayout(last, 0, last.getLayoutParams());
                mCachedViews.remove(last);
                // Touch and shadow stay off until the delayed detach below has run.
                mTouchEnabled = false;
                mShadowEnabled = false;

                // The removed page is detached a little later so the restored page is drawn first
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // The departing page's snapshot background is recycled before the view
                            // is detached.
                            if (view.getBackground()!=null) {
                                BitmapDrawable bitmapDrawable = (BitmapDrawable) view.getBackground();
                                Bitmap bitmap = bitmapDrawable.getBitmap();
                                bitmap.recycle();
                            }
                        }catch (Throwable e){
                            e.printStackTrace();
                        }
                        view.setBackgroundDrawable(null);

                        OnlineCoverViewContainer.super.removeView(view);
                        view.setTag(VIEW_TAG_KEY, null);
                        view.scrollTo(0, 0);
                        if (mRemoveListener!=null) {
                            mRemoveListener.onPageRemoved(view);
                        }
                        mTouchEnabled = true;
                        mShadowEnabled = true;
                    }
                }, 200);
            }
        }
    }

    /**
     * Runs only with no run in progress: a page at or right of 0 slides off to -mPageWidth, where
     * dispatchDraw removes it, while a left-displaced page returns to 0.
     */
    public void completeSlideOut() {
        if (!isScrollFinished()) {
            return;
        }
        if (getChildCount()<=0) {
            return;
        }
        View curView = getChildAt(getChildCount() - 1);
        int curScrollX = curView.getScrollX();
        if (curScrollX<=0) {
            animateScroll(curScrollX, -(mPageWidth+curScrollX), 0, 0);
        } else {
            animateScroll(curScrollX, -curScrollX, 0, 0);
        }
        // The shadow stays off until dispatchDraw sees a run end inside the page or a removal
        // turns it back on.
        mShadowEnabled = false;
    }

    /**
     * Also counts as finished when the current position already equals the final one though the
     * Scroller has not flagged completion.
     */
    public boolean isScrollFinished() {
        return mScroller.isFinished() || mScroller.getFinalX()==mScroller.getCurrX();
    }

    /**
     * Uses the same start offset and run as addPage with scrollRight false, but does not add the
     * view.
     */
    public void addPageWithSlide(View view) {
        view.scrollTo(1-mPageWidth, 0);
        animateScroll(1-mPageWidth, mPageWidth-1, 0, 0);
        mTouchEnabled = false;
        mShadowEnabled = false;
    }

    public void setAllowPrevSwipe(boolean allow) {
        mAllowPrevSwipe = allow;
    }

    public void setAllowNextSwipe(boolean allow) {
        mAllowNextSwipe = allow;
    }

    /**
     * Values of 0 or less turn clipping off.
     */
    public void setClipLeft(int offset) {
        mClipLeft = offset;
    }

    /**
     * onPageRemoved is called after a page is detached, with its scroll already reset to 0.
     */
    public static interface PageRemoveListener {
        public void onPageRemoved(View page);
        public void onEventsEnabledChanged(boolean isEnabled);
    }

    public void setRemoveListener(PageRemoveListener removeListener) {
        this.mRemoveListener = removeListener;
    }

    /**
     * All three constructors run init after the superclass setup.
     */
    public OnlineCoverViewContainer(Context context) {
        super(context);
        init(context);
    }

    public OnlineCoverViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnlineCoverViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
}
