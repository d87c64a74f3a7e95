package com.torbedor.iReader.task.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The listening task float: it shows the task's progress and coins, a tap reaches its listener, and dragged to the
 * other half of the screen it moves its pop to the side facing the middle.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenTaskFloatingViewTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        event.setLocation(x, y);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapReachesTheListenerAndDraggingLeftMovesThePop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ListenTaskFloatingView floating = new ListenTaskFloatingView(activity);
        root.addView(floating);
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 1600);
        floating.setProgressValue(5000);
        floating.showPop2(30);
        // The ring half full (out of 10000), the pop showing the coins.
        assertEquals(5000, ((android.widget.ProgressBar) floating.getProgressLayout().getChildAt(0)).getProgress());
        android.view.ViewGroup pop = (android.view.ViewGroup) floating.getProgressLayout().getChildAt(1);
        assertEquals(View.VISIBLE, pop.getVisibility());
        assertEquals("+30", ((android.widget.TextView) pop.getChildAt(0)).getText().toString());
        assertTrue(floating.getProgressLayout().needShowRightPop());

        int[] taps = {0};
        floating.setOnClickListener(v -> taps[0]++);
        float x = floating.getWidth() / 2f;
        touch(floating, MotionEvent.ACTION_DOWN, x, 10);
        touch(floating, MotionEvent.ACTION_UP, x, 10);
        assertEquals(1, taps[0]);

        touch(floating, MotionEvent.ACTION_DOWN, x, 10);
        touch(floating, MotionEvent.ACTION_MOVE, x - 300, 40);
        touch(floating, MotionEvent.ACTION_MOVE, x - 900, 60);
        touch(floating, MotionEvent.ACTION_UP, x - 900, 60);
        assertEquals(1, taps[0]);
        assertEquals(Gravity.TOP | Gravity.LEFT, ((FrameLayout.LayoutParams) floating.getLayoutParams()).gravity);
        assertFalse(floating.getProgressLayout().needShowRightPop());
    }
}
