package com.ap.android.trunk.sdk.ad.widget;

import android.content.Context;
import android.view.View;

/**
 * An empty view added to an ad's layout that tells when the layout shows again or hides (for
 * instance when the user comes back from a landing page).
 */
public class VisibilityWatcherView extends View {

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private final VisibilityListener listener;

    public VisibilityWatcherView(Context context, VisibilityListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (listener != null) {
            listener.onVisibilityChanged(visibility == VISIBLE);
        }
    }
}
