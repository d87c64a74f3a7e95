/*
 * Finds the Activity behind a View. It checks the view's context first, then unwraps
 * ContextWrapper base contexts until it reaches an Activity. It returns null for a null view, a
 * chain with no Activity, or any exception.
 */
package com.galtedor.adsdk.ext.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public class ActivityFinder {
    public static Activity findActivity(View view) {

        try {
            if (view != null) {
                Context context = view.getContext();
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                // The loop ends at the first base context that is not a ContextWrapper. This
                // includes null, since instanceof is false for null, so the walk cannot run
                // forever on a well-formed chain.
                while (context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                    if (context instanceof Activity) {
                        return (Activity) context;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
