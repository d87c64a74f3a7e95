package com.torbedor.net;

/** What the app learnt from the server's answers: how far the server's clock is ahead of the phone's, in ms. */
public class HTTP {
    public static long mRespServerDateLen;
}
