package bookdrag;

import android.view.MotionEvent;

/**
 * Moves (action 1) and the release (action 2) of a pressed shelf book that is not dragged by the
 * drag listener.
 */
public interface PressListener {
    void onPress(int action, MotionEvent event);
}
