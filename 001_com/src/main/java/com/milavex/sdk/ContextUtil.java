package com.milavex.sdk;

import android.content.Context;
import android.view.View;

public class ContextUtil {
    public static Context getContext(View view) {
        return view.getContext();
    }

    /** True when some of the view is on screen. */
    public static boolean isViewVisible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** The first direct child of the container of the type, or null. */
    public static <T extends View> T findChild(android.view.ViewGroup container, Class<T> type) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** The activity the view is shown in, or the view's context when it has none. */
    public static Context findContext(View view) {
        Context context = view.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof android.app.Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof android.app.Activity ? context : view.getContext();
    }

    /** The touch falls inside the view on screen. */
    public static boolean isTouchInside(View view, android.view.MotionEvent event) {
        android.graphics.Rect rect = new android.graphics.Rect();
        return view != null && event != null && view.getGlobalVisibleRect(rect)
                && rect.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
