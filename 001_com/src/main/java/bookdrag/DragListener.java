package bookdrag;

import android.view.MotionEvent;

/**
 * Moves (action 1, with the previous event's y and time) and the release (action 2, -1 for both)
 * of a dragged shelf book.
 */
public interface DragListener {
    void onDrag(int action, MotionEvent event, float lastY, long lastEventTime);
}
