/*
 * Lets the parent swipe-refresh layout intercept a gesture only when the path between its first
 * two move events is steeper than 45 degrees. onInterceptTouchEvent records those two points in
 * touchPoints and stores |dy|/|dx| in tan_condition. Both touch methods reset tan_condition and
 * collectTime when the gesture ends with up or cancel.
 */
package android.support.extend.swipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torbedor.iReader.View.box.MotionEventUtil;

/**
 * Calculate the slope of the first move of a gesture. When its tangent is greater
 * than the threshold tangent, consume the event.
 */
public class NumbSwipeRefreshLayout extends MultiSwipeRefreshLayout {

    private float tan_threshold = 1.0f;
    private float[][] touchPoints = {{-1, -1}, {-1, -1}};
    private static final int time_default = 2;
    //2,1,0
    private int collectTime = time_default;
    private static final float tan_default = -1f;
    /**
     * Stays -1 until a second move is seen, so the threshold test fails early in a gesture.
     */
    private float tan_condition = tan_default;

    public static final int FULL_ANGEL = 360;
    private static final String TAG = "NestScrollSwipeRefreshLayout";

    public NumbSwipeRefreshLayout(Context context) {
        super(context);
    }

    public NumbSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = MotionEventUtil.getAction(ev);
        int historySize = ev.getHistorySize();
        // Called before the switch on every event, so the parent keeps tracking the gesture even
        // when its answer is overridden.
        boolean super_event = super.onInterceptTouchEvent(ev);

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                if (collectTime != 0) {
                    --collectTime;
                    if (collectTime == 1) {

                        if (historySize == 0) {
                            touchPoints[0][0] = ev.getX();
                            touchPoints[0][1] = ev.getY();
                        } else {
                            // Takes the oldest batched sample of pointer 0 as the start point,
                            // which is nearer to where the move began.
                            touchPoints[0][0] = ev.getHistoricalX(0, 0);
                            touchPoints[0][1] = ev.getHistoricalY(0, 0);
                        }
                    } else if (collectTime == 0) {
                        touchPoints[1][0] = ev.getX();
                        touchPoints[1][1] = ev.getY();
                        // Start (100,100) and second point (110,130) give 30/10 = 3, which is over
                        // the threshold. A dx of 0 gives Infinity, and no motion gives NaN, which
                        // never passes.
                        tan_condition = Math.abs(touchPoints[0][1] - touchPoints[1][1]) / Math.abs(touchPoints[0][0] - touchPoints[1][0]);
                    }
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                tan_condition = tan_default;
                collectTime = time_default;

            }
            break;
        }
        if (super_event) {
            // Only a steep gesture that the parent already wants to take is intercepted.
            return tan_condition > tan_threshold;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = MotionEventUtil.getAction(event);
        if (action == MotionEvent.ACTION_CANCEL ||
                action == MotionEvent.ACTION_UP) {
            tan_condition = tan_default;
            collectTime = time_default;
        }
        return super.onTouchEvent(event);
    }
}
