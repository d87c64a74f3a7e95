package com.peldedex.adcode;

/**
 * The on-screen bounds of an own ad's view (left, top, right, bottom in pixels) that its tracking reports; the
 * binding fills it when the view is laid out.
 */
public class AdState {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
