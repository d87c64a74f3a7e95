/*
 * Keeps static screen coordinates, shared by all callers, for positioning a long-press menu over a
 * shelf cover. getWindowLocation must run first: getAnchorLocation copies its y value and
 * subtracts its x value when computing xOffset.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.view.View;

import com.torbedor.iReader.app.ui.IMenu;

public class ShelfPositionHelper {

    public static int   xOffset; //长按位置相对窗口位置的横向偏移量
    public static int[] windowLocation = new int[2]; //整个窗口的位置
    public static int[] anchorLocation = new int[2]; //长按的具体位置

    /**
     * 返回整个window的位置
     * @param root 为null时直接返回上次的位置
     * @return 数组的位置
     */
    public static final int[] getWindowLocation(View root) {
        if (root == null) {
            return windowLocation;
        }
        root.getLocationInWindow(windowLocation);
        // Shifts y down by the cover offset and top padding, and up by the menu header height.
        windowLocation[1] += BookImageView.coverOffsetY + BookImageView.coverPaddingTop - IMenu.MENU_HEAD_HEI;
        windowLocation[0] += BookImageView.coverOffsetX;
        return windowLocation;
    }

    /**
     * 返回长按最终位置，只计算一次
     * @param self 为null时直接返回上次的位置
     * @return 长按的位置
     */
    public static final int[] getAnchorLocation(View self) {
        if (self == null) {
            return anchorLocation;
        }

        // An x of 0 means "not yet computed", so only the first non-null call measures the view;
        // later calls return the cached point.
        if (anchorLocation[0] != 0) {
            return anchorLocation;

        } else {
            self.getLocationInWindow(anchorLocation);
            anchorLocation[0] += BookImageView.coverOffsetX;
            anchorLocation[1] = windowLocation[1];
            // Example: a view at x 300 with coverOffsetX 10 gives an anchor x of 310. A window x
            // of 30 and anchorCenterOffset 5 then give xOffset = 310 - 30 - 5 = 275.
            xOffset = anchorLocation[0] - windowLocation[0] - BookImageView.anchorCenterOffset;
            return anchorLocation;
        }
    }
}
