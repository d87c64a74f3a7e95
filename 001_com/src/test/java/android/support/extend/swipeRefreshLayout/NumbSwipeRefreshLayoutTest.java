package android.support.extend.swipeRefreshLayout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pull-to-refresh layout takes a pull only when the gesture's first move is steeper than 45 degrees, so a
 * sideways swipe stays with the page.
 */
@RunWith(RobolectricTestRunner.class)
public class NumbSwipeRefreshLayoutTest {

    private static boolean intercepts(float x1, float y1, float x2, float y2) {
        NumbSwipeRefreshLayout layout = new NumbSwipeRefreshLayout(RuntimeEnvironment.getApplication());
        layout.addView(new View(RuntimeEnvironment.getApplication()));
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 800);
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        boolean result = layout.onInterceptTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x2, y2, 0));
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x2, y2, 0));
        return result;
    }

    @Test
    public void takesSteepPullsOnly() {
        assertTrue(intercepts(102, 120, 110, 200));
        // Far enough down for a pull, but the first move is flat: tan 60/150 = 0.4.
        assertFalse(intercepts(150, 120, 300, 180));
    }
}
