package com.galtedor.adsdk.comm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Makes an image smaller in memory: re-encodes it as JPEG at the given quality (0-100) and decodes it again.
 */
public class BitmapUtils {

    public static Bitmap compressBitmap(Bitmap source, int quality) {
        if (source == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            source.compress(Bitmap.CompressFormat.JPEG, quality, out);
            byte[] data = out.toByteArray();
            Bitmap result = BitmapFactory.decodeByteArray(data, 0, data.length);
            return result != null ? result : source;
        } catch (Exception e) {
            return source;
        }
    }
}
