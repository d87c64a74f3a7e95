/*
 * Places a small floating ad view near the top right corner of a container. render waits until the
 * container has been laid out, then derives the ad width from the container width, screen size and
 * orientation. It builds the view with a click listener bound to this renderer and adds it with
 * margins below the status bar. isReady always reports true.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

public abstract class FloatingAdRenderer implements AdRenderer3 {

    public final AdData2 adData;
    public FloatingAdView adView;
    public int adType;

    public FloatingAdRenderer(AdData2 ad, int adType) {
        this.adData = ad;
        this.adType = adType;
    }


    @Override
    public boolean isReady() {
        return true;
    }


    /**
     * Stores the new view in adView as well as returning it; any exception while building yields
     * null, which render checks before binding.
     */
    public final FloatingAdView createAdView(Context context) {
        FloatingAdView outRect = null;
        try {
            adView = new FloatingAdView(context);
            adView.setOnClickAreaViewListener(new FloatingAdClickListener(this));
            outRect = adView;
        } catch (Exception e) {
            // ignore
        }
        return outRect;
    }

    @Override
    public void render(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        // Posting defers the measurement until after layout, when getWidth gives the real width
        // instead of 0.
        viewGroup.post(new Runnable() {
            @Override
            public void run() {
                // Example: a 1080 px container on a phone in portrait keeps 1080, giving a 162 by
                // 72 px ad with 36 px margins. In landscape the base becomes 514, giving 77 by 34
                // with 17 px margins.
                int viewWidth = viewGroup.getWidth();
                if (DeviceInfo2.isLargeScreen(context)) {
                    if (DeviceInfo2.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                        viewWidth = (int) (viewWidth / 2.1);
                    } else {
                        viewWidth = (int) (viewWidth / 1.3);
                    }
                } else {
                    if (DeviceInfo2.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                        viewWidth = (int) (viewWidth / 2.1);
                    }
                }
                int viewWidth2 = (int) (viewWidth * 0.15f);
                adView = createAdView(context);
                if (adView != null) {
                    adView.bind(adData, viewWidth2,adType);
                    //18/40=0.45
                    int viewHeight = (int) (viewWidth2 * 0.45f);
                    // Half the ad height is used both as the right margin and as the gap added
                    // below the status bar.
                    int size = viewHeight / 2;
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(viewWidth2, viewHeight);
                    params.gravity = Gravity.RIGHT;
                    params.rightMargin = size;
                    params.topMargin = getInt(context) + size;
                    viewGroup.addView(adView, params);
                }
            }
        });
    }

    // 状态栏高度，取不到时按 24dp 计算
    private int getInt(Context context) {
        // If the resource id lookup returns 0, the id is read by reflection from the platform's
        // internal dimen class. Any throwable or non-positive size falls through to the dp
        // fallback below.
        try {
            int statusBarHeight = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int outRect;
            if (statusBarHeight > 0) {
                outRect = context.getResources().getDimensionPixelSize(statusBarHeight);
            } else {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                field.setAccessible(true);
                int id = Integer.parseInt(field.get(obj).toString());
                outRect = context.getResources().getDimensionPixelSize(id);
            }
            if (outRect > 0) {
                return outRect;
            }
        } catch (Throwable e) {
            // 读取失败时使用默认高度
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Subclasses supply the click behaviour; createAdView passes this renderer to the view's click
     * listener.
     */
    public abstract void onAdClick(View view);
}
