/*
 * Frame layout that holds the shelf header's collapse and expand state and animates a tracked
 * vertical position, currentScrollY. The header layout, grid shelf, recycler shelf and offset
 * listener are supplied through setters, and init must be called with an ActivityBase context
 * before the scroll metrics are set. collapseHead jumps straight to -signLayoutHeight, and
 * animateScrollTo then runs a ScrollAnimator frame by frame on the view's handler from
 * currentScrollY to the target. reset puts the header back at offset 0 in the idle state, and
 * setHeadVisibility hides or shows the header content for night mode.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.tools.Util;

public class ViewShelfHeadParent extends FrameLayout implements OnThemeChangedListener {
    private static final float DRAG_RATIO = 1.6f;
    private static final int STATE_IDLE = 0;
    private static final int STATE_SCROLLING = 1;
    /**
     * STATE_EXPANDED has the same value, 1, as STATE_SCROLLING, and STATE_COLLAPSED and
     * STATE_HIDDEN are both 4. scrollStatus and scrollState keep these values in separate fields.
     */
    public static final int STATE_EXPANDED = 1;
    private static final int STATE_COLLAPSED = 4;
    private static final int STATE_HIDDEN = 4;
    /**
     * These header sizes are read from APP resources once, when the class loads.
     */
    public static int signLayoutHeight = APP.getResources().getDimensionPixelSize(R.dimen.sign_layout_height);
    public static int bookshelfTopPadding = APP.getResources().getDimensionPixelOffset(R.dimen.bookshelf_default_top_padding);
    public static int titleBarHeight = APP.getResources().getDimensionPixelOffset(R.dimen.bookshelf_titlebar_height);

    public ViewShelfHeadParent(Context context) {
        this(context, null);
    }

    public ViewShelfHeadParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overridden with an empty body, so the scrollTo calls in collapseHead and ScrollAnimator
     * don't move this view's content; currentScrollY is what records the position.
     */
    @Override
    public void scrollTo(int x, int y) {
    }

    /**
     * The animate flag is not read. The velocity tracker is recycled and then set to null, so a
     * second reset won't recycle it again.
     */
    private void reset(boolean animate) {
        if (headLayout != null) {
            headLayout.setOffset(0);
            headLayout.resetState();
        }
        scrollStatus = STATE_IDLE;
        if (velocityTracker != null) velocityTracker.recycle();
        velocityTracker = null;
    }

    public void clearState() {
    }

    @Override
    public void onThemeChanged(boolean isNight) {
    }

    public void setHeadVisibility(boolean isNight) {
        if (headLayout == null) {
            return;
        }
        // Night mode hides the header content and marks it not shown, and day mode makes it
        // VISIBLE and shown. Both then pass the flag to applyNightMode.
        if (isNight) {
            headLayout.setContentVisibility(STATE_HIDDEN);
            headLayout.setContentShown(false);
        } else {
            headLayout.setContentVisibility(View.VISIBLE);
            headLayout.setContentShown(true);
        }
        headLayout.applyNightMode(isNight);
    }



    public final int getSignLayoutHeight() {
        return signLayoutHeight;
    }


    public void init(Context context){
        // The cast requires an ActivityBase context and throws ClassCastException otherwise.
        // maxScrollDistance is 600dp converted to pixels.
        this.activity = (ActivityBase) context;
        maxScrollDistance = Util.dipToPixel2(context, 600);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        scrollState = STATE_EXPANDED;
    }

    public void setGridEnabled(boolean enabled) {
        // setGridBookShelf must be called first, or gridBookShelf is null here.
        gridBookShelf.setGridEnabled(enabled);
    }

    public void setOffsetListener(OffsetListener offsetListener) {
        this.offsetListener = offsetListener;
    }


    public void setHeadLayout(ViewHeadLayout headLayout) {
        this.headLayout = headLayout;
    }

    public void setGridBookShelf(ViewGridBookShelf gridBookShelf){
        this.gridBookShelf = gridBookShelf;
    }

    public void setRecyclerBookShelf(RecyclerViewBookSelf recyclerBookShelf){
        this.recyclerBookShelf = recyclerBookShelf;
    }

    /**
     * Created with the view, so animation frames are posted to the Looper of the thread that built
     * the view.
     */
    private final Handler handler = new Handler();

    private boolean animating = false;
    boolean headShown = true;

    private int scrollStatus = STATE_IDLE;


    /**
     * Collapses at once with no animation, but sets currentScrollY to -signLayoutHeight so that a
     * later animateScrollTo(0) starts from there.
     */
    public void collapseHead() {
        if (headLayout != null) headLayout.onCollapse();
        animating = true;
        headShown = false;
        scrollStatus = STATE_COLLAPSED;
        scrollState = STATE_HIDDEN;

        scrollTo(0, -signLayoutHeight);
        currentScrollY = -signLayoutHeight;
    }

    /**
     * Scroll animation controller class
     */
    final class ScrollAnimator implements Runnable {

        /**
         * Measured in milliseconds; each frame turns the elapsed time into a per-mille fraction of
         * this duration.
         */
        static final int ANIMATION_DURATION = 190;


        private final Handler handler;
        private final int startY;
        private final int endY;
        /**
         * -1 means the first frame has not run yet. That frame only records the start time and
         * moves nothing.
         */
        private long startTime = -1l;
        private int currentY = -1;

        private boolean running = true;
        private final Interpolator interpolator;

        public ScrollAnimator(Handler handler, int startY, int endY) {
            this.handler = handler;
            this.startY = startY;
            this.endY = endY;

            this.interpolator = AnimationUtils.loadInterpolator(getContext(), R.anim.interpolator_decelerate);
        }


        /**
         * Clears running and removes any queued frame, so a frame that is already running finishes
         * without posting another.
         */
        public void cancel() {
            this.running = false;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // Computing elapsed time
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Progress is per-mille, clamped to 0..1000. For example, 95 ms elapsed gives
                // 95*1000/190 = 500, a fraction of 0.5. With startY -200 and endY 0, delta is -200
                // and currentY = -200 - round(-200 * interp(0.5)).
                long elapsedMillis = Math.max(Math.min((System.currentTimeMillis() - startTime) * 1000 / ANIMATION_DURATION, 1000), 0);
                int delta = startY - endY;
                int offset = Math.round(delta * interpolator.getInterpolation(elapsedMillis / 1000f));

                currentY = startY - offset;

                // Update scroll position
                scrollTo(0, currentY);
                currentScrollY = currentY;
            }

            // Schedule next frame
            if (running && (endY != currentY)) {
                // Frames keep posting until currentY equals endY or cancel clears running. Whether
                // endY is reached depends on the interpolator's value at fraction 1.
                handler.post(this);
            } else {
                // The scroll animation is done
                if (endY == 0) setGridEnabled(false);
                // When the animation ends, a target of 0 disables the grid, and reset runs only if
                // this view's own getScrollY is 0.
                if (ViewShelfHeadParent.this.getScrollY() == 0) {
                    // Reset state once scroll has returned to the origin
                    ViewShelfHeadParent.this.reset(true);
                }
            }
        }
    }


    public interface OffsetListener {
        /**
         * Receives header offset changes; the listener is stored by setOffsetListener.
         */
        public void onOffsetChanged(float offset);
    }

    private float flingVelocity = 0f;
    private int scrollState;
    private VelocityTracker velocityTracker;
    private int maxScrollDistance;

    private ViewHeadLayout headLayout;
    private ActivityBase activity;

    private OffsetListener offsetListener;

    private ViewGridBookShelf gridBookShelf;
    private RecyclerViewBookSelf recyclerBookShelf;



    private ScrollAnimator scrollAnimator;

    /**
     * Cancels any running animator first, so only one animator changes currentScrollY at a time.
     * Nothing is posted if the position already equals the target.
     */
    public final void animateScrollTo(final int targetScrollY) {
        if (scrollAnimator != null) scrollAnimator.cancel();

        // The animation starts from currentScrollY, which collapseHead and each animation step
        // update.
        if (currentScrollY != targetScrollY) {
            scrollAnimator = new ScrollAnimator(handler, currentScrollY, targetScrollY);
            handler.post(scrollAnimator);
        }
    }

    private float lastY;
    private float touchStartX;
    private float touchStartY;
    private int currentScrollY;
    private int touchSlop;
    private float lastTouchY;
    private boolean interceptEnabled = true;
    private float overScrollDistance = 0f;




}
