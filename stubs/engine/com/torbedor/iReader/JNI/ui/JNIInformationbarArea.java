package com.torbedor.iReader.JNI.ui;

/**
 * Stand-in for the native layout engine: where the top and bottom info bars lie on the page.
 */
public class JNIInformationbarArea {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mWidth;
    public int mBarHeightT;
    public int mBarHeightB;
    public int mShowBarFlag;
}
