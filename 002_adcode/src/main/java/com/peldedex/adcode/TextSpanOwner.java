package com.peldedex.adcode;

/**
 * Owner of a TextSpanHolder: remembers that its text view was laid out, so AdData2.applyLayout
 * sizes it once.
 */
public class TextSpanOwner {
    public boolean laidOut;

    public static void setLaidOutFlag(TextSpanOwner owner, boolean laidOut) {
        owner.laidOut = laidOut;
    }
}
