package com.galtedor.adsdk.comm;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

/**
 * Where views are and which screen holds them.
 */
public class ViewUtils {

    /** The activity a context stands for, unwrapping ContextWrappers; null if none. */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity getActivity(View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    /** The activity of the context, else of the view. */
    public static Activity getActivity(Context context, View view) {
        Activity activity = getActivity(context);
        return activity != null ? activity : getActivity(view);
    }

    /** The top-left corner of view relative to root (both on screen). */
    public static Point getRelativePoint(View root, View view) {
        int[] r = getScreenLocation(root);
        int[] v = getScreenLocation(view);
        return new Point(v[0] - r[0], v[1] - r[1]);
    }

    public static int[] getScreenLocation(View view) {
        int[] location = new int[2];
        if (view != null) {
            view.getLocationOnScreen(location);
        }
        return location;
    }

    /** left, top, right, bottom of the view on screen. */
    public static int[] getViewRect(View view) {
        int[] l = getScreenLocation(view);
        int w = view == null ? 0 : view.getWidth();
        int h = view == null ? 0 : view.getHeight();
        return new int[]{l[0], l[1], l[0] + w, l[1] + h};
    }

    /** Whether some of the view is shown on screen. */
    public static boolean isViewVisible(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    public static void logView(String tag, String msg, View view) {
        if (view == null) {
            AdLog.debug(tag, msg + " null");
            return;
        }
        AdLog.debug(tag, msg + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
                + " shown=" + view.isShown());
    }
}
