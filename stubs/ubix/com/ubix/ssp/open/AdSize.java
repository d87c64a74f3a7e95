/* Stand-in for the UBiX ad SDK (com.ubix.ssp.open): only what the AnyThink adapters use. Init with an empty app id
   and loads of an empty placement fail; other loads answer on the main thread with one ad priced 100 (fen). */
package com.ubix.ssp.open;

/** Width and height in pixels; -1 matches the parent, -2 wraps the content. */
public class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
