package com.torbedor.iReader.widget;

/**
 * Image blurring shared by the blur filters. Once a native blur has thrown, hasException turns
 * blurring off for the rest of the process.
 */
public class ImageBlur {

    public static boolean hasException;
}
