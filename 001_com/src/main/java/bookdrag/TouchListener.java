package bookdrag;

import android.view.MotionEvent;

/**
 * Finger moves (action 1) and the release (action 2) on the dragged shelf book while dragging is off.
 */
public interface TouchListener {
    void onTouch(int action, MotionEvent event);
}
