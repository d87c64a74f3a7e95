package com.torbedor.iReader.JNI.parser;

/**
 * Stand-in for the native layout engine: a reading position with its chapter and the percent
 * read.
 */
public class Positon {
    public String mPosition;
    public int mChapIndex;
    public float mPercent;
}
