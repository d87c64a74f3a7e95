package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

public class ViewUtils {
    /**
     * The view (object) inside a frame that keeps the aspect ratio ratioWidth:ratioHeight,
     * its height following its width; null when object is no View.
     */
    public static View heavyDrawViewByAspectRation(Object object, final float ratioWidth, final float ratioHeight) {
        if (!(object instanceof View) || ratioWidth <= 0 || ratioHeight <= 0) {
            return null;
        }
        View view = (View) object;
        FrameLayout frame = new FrameLayout(view.getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = (int) (width * ratioHeight / ratioWidth);
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        };
        removeSelfFromParent(view);
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    public static void removeAllViews(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }

    public static void removeSelfFromParent(View child) {
        if (child != null) {
            ViewParent parent = child.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(child);
            }
        }
    }

    public static void removeFromParent(View view) {
        removeSelfFromParent(view);
    }

    /** The height the view measures to when unconstrained. */
    public static int getMeasuredHeight(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    public static int getMeasuredWidth(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredWidth();
    }

    /**
     * Widens the view's touch area by clickAreaOutDp on each side, through its parent.
     */
    public static void setTouchDelegate(final View view, final int clickAreaOutDp) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(() -> {
            Context context = view.getContext();
            int out = (int) (clickAreaOutDp * context.getResources().getDisplayMetrics().density + 0.5f);
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            bounds.inset(-out, -out);
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }
}
