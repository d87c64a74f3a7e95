package com.torbedor.iReader.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes of the share cards: content drawn width x height in foregroundColor on backgroundColor,
 * an optional logo at the centre; kept at cachePath (when given) and read from there next time.
 */
public class QrCodeUtil {

    /** The code's bitmap, or null when content cannot be encoded. */
    public static Bitmap createQrCode(String content, int width, int height, int backgroundColor, int foregroundColor,
                                      Bitmap logo, String cachePath, ErrorCorrectionLevel level) {
        if (!TextUtils.isEmpty(cachePath) && FILE.isExist(cachePath)) {
            Bitmap kept = BitmapFactory.decodeFile(cachePath);
            if (kept != null) {
                return kept;
            }
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? foregroundColor : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        if (logo != null) {
            // A fifth of the code's side: the error correction still reads it.
            int side = Math.min(width, height) / 5;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
        }
        if (!TextUtils.isEmpty(cachePath)) {
            BitmapUtil.saveBitmap(bitmap, cachePath);
        }
        return bitmap;
    }
}
