/*
 * Shared ARGB color ints parsed once: two translucent black shadows, opaque white and dark gray.
 */
package com.peldedex.adcode;

import android.graphics.Color;

/**
 * 颜色常量接口封装
 *
 */
public interface ColorConstants {
    int shadowColor = Color.parseColor("#37000000");
    int lightShadowColor = Color.parseColor("#03000000");
    int whiteColor = Color.parseColor("#FFFFFFFF");
    int darkGrayColor = Color.parseColor("#FF424242");
}
