package com.torbedor.iReader.JNI.graphics;

import android.graphics.Canvas;

import com.torbedor.iReader.JNI.ui.JNIInformation;
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea;

/**
 * Stand-in for the native layout engine: paints the info bars (chapter, page, time, battery) of
 * a page.
 */
public interface IJNIPaintInfoBar {
    void setPaintParam(int tf, float currentValue);

    void drawToCanvas(JNIInformation information, Canvas canvas, JNIInformationbarArea barArea, boolean drawBg);
}
