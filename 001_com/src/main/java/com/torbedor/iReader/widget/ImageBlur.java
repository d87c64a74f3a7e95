package com.torbedor.iReader.widget;

/**
 * Image blurring shared by the blur filters. Once a native blur has thrown, hasException turns
 * blurring off for the rest of the process.
 */
public class ImageBlur {

    public static boolean hasException;

    /**
     * A blurred picture of source width x height: drawn down by radius and back up with
     * filtering, which smears the detail over about radius pixels.
     */
    public static android.graphics.Bitmap doBlur(android.graphics.Bitmap source, int width, int height, int radius) {
        int factor = Math.max(1, radius);
        android.graphics.Bitmap small = android.graphics.Bitmap.createScaledBitmap(source,
                Math.max(1, width / factor), Math.max(1, height / factor), true);
        return android.graphics.Bitmap.createScaledBitmap(small, width, height, true);
    }
}
