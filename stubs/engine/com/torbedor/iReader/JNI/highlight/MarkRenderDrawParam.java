package com.torbedor.iReader.JNI.highlight;

import android.graphics.RectF;

/**
 * Stand-in for the native layout engine: a mark (highlight, note, idea) the engine asks the
 * draw callback to paint, with its rectangles on the page.
 */
public class MarkRenderDrawParam {
    public int markType;
    public long markId;
    public int chapterIndex;
    public int paragraphID;
    public int paragraphSrcOffset;
    public RectF markRect = new RectF();
    public RectF lineRect = new RectF();
}
