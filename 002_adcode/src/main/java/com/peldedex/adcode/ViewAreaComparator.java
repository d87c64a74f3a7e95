/*
 * Orders FrameLayouts by their visible area on screen, largest first; the constructor argument is
 * not kept.
 */
package com.peldedex.adcode;

import android.graphics.Rect;
import android.widget.FrameLayout;

import java.util.Comparator;

public class ViewAreaComparator implements Comparator {
    public ViewAreaComparator(NativeAdManager.NativeAdData2 callbacks) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both items must be FrameLayouts, else the cast throws.
        FrameLayout view1 = (FrameLayout) o1;
        FrameLayout view2 = (FrameLayout) o2;
        Rect rect1 = new Rect();
        Rect rect2 = new Rect();
        view1.getGlobalVisibleRect(rect1);
        view2.getGlobalVisibleRect(rect2);
        int area1 = rect1.width() * rect1.height();
        int area2 = rect2.width() * rect2.height();
        // E.g. 100×50 visible (5000) sorts before 20×20 (400).
        return Integer.compare(area2, area1); // 按可见区域大小降序排列
    }
}
