package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.content.res.Resources;

/**
 * Sizes of the emoticon panel in pixels: the margins and spacing of text stickers and picture
 * stickers, the space above and below a pack's rows, and the screen width.
 */
public class EmotionLayoutUtil {

    public static final int CHAR_ITEM_HEIGHT = dp(36);
    public static final int CHAR_ITEM_SPACE_X = dp(8);
    public static final int CHAR_ROW_SPACE_Y = dp(8);
    public static final int CHAR_SIDE_MARGIN = dp(16);
    public static final int EMOT_SIDE_MARGIN = dp(20);

    /** Space between two rows of picture stickers, as a part of a row's height. */
    private static final float ROW_SPACE_RATIO = 0.25f;

    public static int getTopPadding() {
        return dp(16);
    }

    public static int getBottomPadding() {
        return dp(16);
    }

    /** Space above and below the buy prompt of a pack not owned yet. */
    public static int getPromptMargin() {
        return dp(10);
    }

    public static float getRowSpaceRatio() {
        return ROW_SPACE_RATIO;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private static int dp(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
