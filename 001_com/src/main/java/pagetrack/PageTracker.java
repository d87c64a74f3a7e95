package pagetrack;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.APP;

import exposure.Exposable;

/**
 * Asks every Exposable view of the current screen to report its exposure, when a page shows again.
 */
public class PageTracker {

    private static final PageTracker instance = new PageTracker();

    public static PageTracker getInstance() {
        return instance;
    }

    public void refresh() {
        Activity activity = APP.getCurrActivity();
        if (activity != null && activity.getWindow() != null) {
            expose(activity.getWindow().getDecorView());
        }
    }

    private void expose(View view) {
        if (view instanceof Exposable) {
            ((Exposable) view).expose();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                expose(group.getChildAt(i));
            }
        }
    }
}
