package com.torbedor.iReader.tools;

/**
 * How the reading page makes room for a display cutout (notch): whether it must, how far text
 * keeps from the sides, how wide the cutout is, and the least top padding of the page.
 */
public class NoteHolderCallback {
    public static boolean needFixLayout;
    public static int fixOffset;
    public static boolean limitTopPadding;
    public static int minTopPadding;
    private static int fixWidth;

    /** Records the cutout of the screen the reader runs on. */
    public static void setCutout(int sideInset, int cutoutWidth, int cutoutHeight) {
        needFixLayout = cutoutWidth > 0;
        fixOffset = sideInset;
        fixWidth = cutoutWidth;
        limitTopPadding = cutoutHeight > 0;
        minTopPadding = cutoutHeight;
    }

    public static int getFixWidth() {
        return fixWidth;
    }
}
