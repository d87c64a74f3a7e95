package com.torbedor.iReader.tools;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.AppOpsManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torbedor.utils.ContextUtils;
import com.zalmevel.BitmapFactoryReplace;

import dalvik.system.DexClassLoader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the mutable fields below are process-wide state shared by all callers
 * of these helpers.
 */
public class Util {
    public static final String DESKEY = "YOUR_DES_KEY";
    /**
     * Upper tolerance used by floatEquals; the lower bound there is the literal -1.0E-6f, so the
     * accepted window is the same width on both sides.
     */
    private static final float EPSINON = 0.000001f;
    private static final int HEIGHT_GAPS = 27;
    /**
     * Default window in milliseconds for inQuickClick(): a tap within 500 ms of the previous call
     * counts as quick.
     */
    public static final long INTERVAL = 500;
    private static final String PATH_SCREEN_CAPTURE = "sharedImage";
    private static final String PHONE_NUMBER_REGEX = "^[1]\\d{10}|[+]\\d{8,19}$";
    /**
     * Cache for getStatusBarHeight(); 0 means not resolved yet, and it stays 0, with the resource
     * lookup repeated on every call, when the platform dimen is missing.
     */
    private static int STATUS_BAR_HEIGHT = 0;
    private static final String TAG = "Util";
    private static final int WIDTH_GAPS = 15;
    public static int distance = 0;
    /**
     * Raised by showPopupView and lowered by dismissPopupView, which never lets it drop below 0.
     */
    private static int mCurPopupViewCount = 0;
    /**
     * Filled lazily by getNumberTypeFace; it stays null and loading is retried on the next call if
     * the asset cannot be read.
     */
    private static Typeface mNumberTypeFace = null;
    public static final Charset US_ASCII = Charset.forName("US-ASCII");
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    private static boolean isProtectEyesDialogShowed = false;
    /**
     * Shared formatter whose pattern ends in a space, so every string it formats carries that
     * trailing space.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat mDateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss ");
    public static final Date mDate = new Date();
    /**
     * When true, getTextureSize returns sizes unchanged; set it to false to round texture sizes up
     * to powers of two.
     */
    public static boolean mIsNonPowerOfTwo = true;
    /**
     * Tri-state caches for isMIUI and isFlyme: NONE until the first call runs getprop, then fixed
     * for the rest of the process.
     */
    public static EMiuiSystemProperty mEMiuiSystemProperty = EMiuiSystemProperty.NONE;
    public static EFlyMeSystemProperty mEFlymeSystemProperty = EFlyMeSystemProperty.NONE;
    /**
     * Timestamp of the last inQuickClick or resetLastClickTime call; -1 before any, which makes
     * the first difference about as large as the clock itself, so the first tap is never quick.
     */
    private static long mLastQuickClickTime = -1;
    public static int[] position1 = new int[]{0, 0};
    public static int[] position2 = new int[]{0, 0};
    /**
     * Reflection handle for Display.getRealMetrics, looked up by getBottomStatusHeight and looked
     * up again on each call while it is still null.
     */
    private static Method getRealMetricsMethod = null;
    /**
     * Timestamp for doubleClickFilter; starting at 0 makes the first call compare against the
     * epoch, so it is never reported as a double click.
     */
    private static long mLastClickTime = 0;
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * NONE marks the property as not probed yet; isMIUI replaces it with one of the other two
     * after its first getprop call.
     */
    public static enum EMiuiSystemProperty {
        NONE,
        MIUI,
        OTHER
    }

    /**
     * NONE marks the property as not probed yet; isFlyme replaces it with one of the other two
     * after its first getprop call.
     */
    public static enum EFlyMeSystemProperty {
        NONE,
        FLYME,
        OTHER
    }

    /**
     * Buckets returned by getTimePassed, from under a minute up to beyond 365 days; each bucket's
     * upper bound is exclusive.
     */
    public static enum TimePassed {
        inMin,
        inTenMin,
        inHour,
        inDay,
        inWeek,
        inMonth,
        inYear,
        outYear
    }

    /**
     * Calls View.setLayerType(LAYER_TYPE_HARDWARE, null) through reflection, reading the
     * constant's value by field name at run time; any failure, including a missing method, only
     * has its message passed to LOG.E.
     */
    public static final void OpenHardwareAccelerated(View view) {
        try {
            Method method = View.class.getMethod("setLayerType", new Class[]{Integer.TYPE, Paint.class});
            if (method != null) {
                method.invoke(view, new Object[]{Integer.valueOf(View.class.getField("LAYER_TYPE_HARDWARE").getInt(null)), null});
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Searches only the first n entries of data, which must be sorted ascending; returns the index
     * of a match or ~insertionPoint when absent. Example: data {2, 5, 9}, n 3, key 6: mid 1 (5 <
     * 6) sets low 2, mid 2 (9 > 6) sets high 1, the loop ends and ~2 = -3 comes back. With
     * duplicates any matching index may be returned.
     */
    public static int binarySearch(int[] data, int n, int key) {
        int low = 0;
        int high = n - 1;
        while (low <= high) {
            // The unsigned shift keeps the midpoint correct even when low + high overflows int.
            int mid = (low + high) >>> 1;
            int d = data[mid];
            if (d > key) {
                high = mid - 1;
            } else if (d >= key) {
                return mid;
            } else {
                low = mid + 1;
            }
        }
        // ~low is negative for every low >= 0, so callers tell a miss by the sign and recover the
        // insertion point with ~result.
        return ~low;
    }

    /**
     * Stack blur: scales the bitmap to scaleSize x scaleSize, then blurs it with
     * a horizontal pass followed by a vertical pass.
     */
    public static Bitmap blur(Bitmap sentBitmap, int scaleSize, int radius, boolean canReuseInBitmap) {
        // A null bitmap or a radius below 1 yields null rather than an exception.
        if (radius < 1 || sentBitmap == null) {
            return null;
        }
        // buildBitmap copies the input unless canReuseInBitmap is set; the result is then scaled
        // to a scaleSize by scaleSize square, so the aspect ratio is not kept.
        Bitmap bitmap = Bitmap.createScaledBitmap(buildBitmap(sentBitmap, canReuseInBitmap), scaleSize, scaleSize, false);
        // Radius 1 skips the blur passes and returns the scaled bitmap as it is.
        if (radius == 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int wh = w * h;
        int[] pix = new int[wh];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        // div is the window width in pixels: radius 3 gives 7.
        int div = (radius + radius) + 1;
        short[] r = new short[wh];
        short[] g = new short[wh];
        short[] b = new short[wh];
        int[] vmin = new int[Math.max(w, h)];
        // divsum becomes the sum of the triangular weights, ((div + 1) / 2) squared: radius 3
        // gives 4 * 4 = 16 = 1+2+3+4+3+2+1.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        // dv maps every possible weighted channel sum to its average, replacing a division per
        // pixel; 256 * divsum entries cover the largest sum, 255 * divsum, and each entry fits a
        // short because it never exceeds 255.
        short[] dv = new short[(256 * divsum)];
        for (int i = 0; i < 256 * divsum; i++) {
            dv[i] = (short) (i / divsum);
        }
        // stack is a ring of div RGB triples holding the pixels currently inside the sliding
        // window.
        int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, new int[]{div, 3});
        // r1 is the weight of the centre pixel; each step away from the centre lowers the weight
        // by one.
        int r1 = radius + 1;
        int yw = 0;
        int yi = 0;
        // Horizontal pass: for each row, blurred channels go into r, g and b while pix still holds
        // the source pixels.
        for (int y = 0; y < h; y++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            // Primes the window for x = 0, clamping offsets below 0 to the first pixel of the row
            // and above wm to the last; entries at offset <= 0 form the outgoing half and those
            // above 0 the incoming half.
            for (int i = -radius; i <= radius; i++) {
                int p = pix[yi + Math.min(wm, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = p & 0x0000ff;
                // rbs is the triangular weight: radius 2 gives 1, 2, 3, 2, 1 for i from -2 to 2.
                int rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            int stackpointer = radius;
            // Slides the window one pixel right per step: subtract the outgoing half, drop the
            // oldest stack entry, read the new right-edge pixel into its slot, add the incoming
            // half, then move the centre.
            for (int x = 0; x < w; x++) {
                // Each output channel is the current weighted sum divided by divsum through the dv
                // table.
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int stackstart = stackpointer - radius + div;
                int[] sir = stack[stackstart % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                // vmin caches the clamped right-edge column for each x while the first row runs;
                // later rows reuse it because it depends only on x.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                int p = pix[yw + vmin[x]];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = p & 0x0000ff;
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // stackpointer becomes the new centre, and its entry moves from the incoming half
                // to the outgoing half.
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer % div];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi++;
            }
            yw += w;
        }
        // Vertical pass: blurs the horizontal results column by column and writes the final
        // colours back into pix.
        for (int x = 0; x < w; x++) {
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            // yp is a pixel offset of whole rows; it starts above the image and Math.max clamps it
            // to row 0 for the upper half of the window.
            int yp = -radius * w;
            for (int i = -radius; i <= radius; i++) {
                int index = Math.max(0, yp) + x;
                int[] sir = stack[i + radius];
                sir[0] = r[index];
                sir[1] = g[index];
                sir[2] = b[index];
                int rbs = r1 - Math.abs(i);
                rsum += r[index] * rbs;
                gsum += g[index] * rbs;
                bsum += b[index] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
                // yp only advances while i < hm, so in images shorter than the window the lower
                // part of the window repeats the last reachable row.
                if (i < hm) {
                    yp += w;
                }
            }
            int index = x;
            int stackpointer = radius;
            for (int y = 0; y < h; y++) {
                // keep the original alpha, replace the color channels
                pix[index] = (pix[index] & ~0xffffff) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int stackstart = stackpointer - radius + div;
                int[] sir = stack[stackstart % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                // On the first column vmin is rebuilt to hold, per y, the start offset (row times
                // w) of the clamped row entering the window, overwriting the column values left by
                // the horizontal pass.
                if (x == 0) {
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                int p = vmin[y] + x;
                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                index += w;
            }
        }
        // The blurred pixels are written into the scaled bitmap, and that same bitmap is returned.
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Encodes as JPEG at quality 100, which drops any alpha, and returns the bytes; with
     * needRecycle the bitmap is recycled after encoding, so the caller must not use it afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, and the bytes were already copied out
            // above.
            output.close();
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return result;
    }

    /**
     * Only ARGB_8888 and RGB_565 are accepted; any other config throws a RuntimeException out of
     * blur. With canReuseInBitmap the caller's own bitmap is returned, otherwise a mutable copy,
     * and a null input fails at requireNonNull with its message.
     */
    private static Bitmap buildBitmap(Bitmap sentBitmap, boolean canReuseInBitmap) {
        Objects.requireNonNull(sentBitmap, "Blur bitmap original is null");
        Bitmap.Config bitmapConfig = sentBitmap.getConfig();
        if (bitmapConfig == Bitmap.Config.ARGB_8888 || bitmapConfig == Bitmap.Config.RGB_565) {
            return canReuseInBitmap ? sentBitmap : sentBitmap.copy(bitmapConfig, true);
        } else {
            throw new RuntimeException("Blur bitmap only supported Bitmap.Config.ARGB_8888 and Bitmap.Config.RGB_565.");
        }
    }

    /**
     * Euclidean distance truncated toward zero: (0,0) to (3,4) gives 5, and (0,0) to (1,1) gives
     * 1. The squares are computed in int, so coordinate differences above about 46340 overflow
     * before the square root.
     */
    public static int calculateA2B(Point p1, Point p2) {
        int dx = p1.x - p2.x;
        int dy = p1.y - p2.y;
        return (int) Math.sqrt((double) ((dx * dx) + (dy * dy)));
    }

    /**
     * Returns dx / dy, the inverse of the usual slope: (4,2) and (0,0) give 2.0. Equal y values
     * divide by zero in float, giving Infinity or NaN rather than an exception.
     */
    public static float calculateGradient(Point p1, Point p2) {
        return ((float) (p1.x - p2.x)) / ((float) (p1.y - p2.y));
    }

    /**
     * Delegates with auto set to true.
     */
    public static final void changeProtectEyes(boolean useProtect) {
        changeProtectEyes(useProtect, true);
    }

    /**
     * Stores the choice in the reading config first, then starts or stops ScreenFilterService with
     * the application context, so the stored flag and the running filter move together.
     */
    public static final void changeProtectEyes(boolean useProtect, boolean auto) {
        com.torbedor.iReader.read.Config.ConfigMgr.getInstance().getReadConfig().changeProtectEyes(useProtect);
        if (useProtect) {
            com.torbedor.iReader.service.ScreenFilterService.startService(com.torbedor.iReader.app.APP.getAppContext());
        } else {
            com.torbedor.iReader.service.ScreenFilterService.stopService(com.torbedor.iReader.app.APP.getAppContext());
        }
    }

    /**
     * Below API 19, or when the reflective call fails, the answer defaults to allowed (true).
     * Otherwise it looks up AppOpsManager.checkOp(int, int, String) by reflection, calls it with
     * operation 24, the calling uid and this package, and treats any result other than 0 as
     * denied.
     */
    private static boolean checkOpAlertWindow() {
        boolean allowed = true;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Context context = ContextUtils.getContext();
                AppOpsManager app = (AppOpsManager) context.getSystemService("appops");
                Class clazz = AppOpsManager.class;
                Class[] clsArr = new Class[3];
                clsArr[0] = Integer.TYPE;
                clsArr[1] = Integer.TYPE;
                clsArr[2] = String.class;
                Method checkOpNoThrowMethod = clazz.getDeclaredMethod("checkOp", clsArr);
                Object[] objArr = new Object[3];
                objArr[0] = Integer.valueOf(24);
                objArr[1] = Integer.valueOf(Binder.getCallingUid());
                objArr[2] = context.getPackageName();
                if (((Integer) checkOpNoThrowMethod.invoke(app, objArr)).intValue() != 0) {
                    allowed = false;
                }
                return allowed;
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Seconds to milliseconds; inputs above Long.MAX_VALUE / 1000 overflow without any error.
     */
    public static long convertTimeStampSecToMsec(long timestamp) {
        return 1000 * timestamp;
    }

    /**
     * Null-tolerant close; any Throwable, Errors included, is caught and only its message goes to
     * LOG.E.
     */
    public static void close(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
    }

    /**
     * Same null-tolerant close for streams; a failing close never reaches the caller.
     */
    public static void close(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
    }

    /**
     * General form for any Closeable; InputStream and Cursor arguments resolve to the more
     * specific overloads above, which behave the same way.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
    }

    /**
     * Reflective counterpart of OpenHardwareAccelerated that sets LAYER_TYPE_SOFTWARE, so the view
     * is drawn in software; failures only reach LOG.E.
     */
    public static final void closeHardwareAccelerated(View view) {
        try {
            Method method = View.class.getMethod("setLayerType", new Class[]{Integer.TYPE, Paint.class});
            if (method != null) {
                method.invoke(view, new Object[]{Integer.valueOf(View.class.getField("LAYER_TYPE_SOFTWARE").getInt(null)), null});
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Builds "#rrggbb" in lowercase hex with each channel padded to two digits and alpha dropped.
     * Example: 0xFF0A8000 gives red "a" padded to "0a", green "80", blue "0" padded to "00", so
     * "#0a8000".
     */
    public static String colorToString(int color) {
        String sr = Integer.toHexString(Color.red(color));
        if (sr.length() < 2) {
            sr = "0" + sr;
        }
        String sb = Integer.toHexString(Color.blue(color));
        if (sb.length() < 2) {
            sb = "0" + sb;
        }
        String sg = Integer.toHexString(Color.green(color));
        if (sg.length() < 2) {
            sg = "0" + sg;
        }
        return "#" + sr + sg + sb;
    }

    /**
     * True when both millisecond times fall on the same calendar day in the default time zone;
     * year, month and day of month are compared through the deprecated Date getters.
     */
    public static boolean compareToday(long t1, long t2) {
        Date d1 = new Date(t1);
        Date d2 = new Date(t2);
        return d1.getYear() == d2.getYear() && d1.getDate() == d2.getDate() && d1.getMonth() == d2.getMonth();
    }

    /**
     * Returns null only when both arrays are null; when just one is null the other array itself
     * comes back, not a copy. Otherwise the result has the runtime component type of first, so
     * elements of second that are not instances of it make System.arraycopy throw
     * ArrayStoreException.
     */
    public static <T> T[] concat(T[] first, T[] second) {
        if (first == null && second == null) {
            return null;
        }
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        Object[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return (T[]) result;
    }

    /**
     * Depth-first search of vg's descendants by reference identity; vg itself is never compared,
     * so containView(vg, vg) returns false.
     */
    public static boolean containView(ViewGroup vg, View view) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child == view) {
                return true;
            }
            if ((child instanceof ViewGroup) && containView((ViewGroup) child, view)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On API 19 and up, calls Activity's convertFromTranslucent, looked up with getDeclaredMethod
     * and made accessible; every failure is swallowed, so nothing tells the caller whether it took
     * effect.
     */
    public static void convertActivityFromTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Method method = Activity.class.getDeclaredMethod("convertFromTranslucent", new Class[0]);
                method.setAccessible(true);
                method.invoke(activity, new Object[0]);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Finds the nested listener class by simple-name match (the last match wins), then calls
     * convertToTranslucent with a null listener; failures only print a stack trace.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Method method;
                Class<?>[] classes = Activity.class.getDeclaredClasses();
                Class<?> translucentConversionListenerClazz = null;
                for (Class<?> clazz : classes) {
                    if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                        translucentConversionListenerClazz = clazz;
                    }
                }
                // The branch picks the one-argument signature below API 21 and returns right after
                // it; from 21 the lookup includes an ActivityOptions parameter, which is passed as
                // null.
                if (Build.VERSION.SDK_INT < 21) {
                    method = Activity.class.getDeclaredMethod("convertToTranslucent", new Class[]{translucentConversionListenerClazz});
                    method.setAccessible(true);
                    method.invoke(activity, new Object[]{null});
                    return;
                }
                method = Activity.class.getDeclaredMethod("convertToTranslucent", new Class[]{translucentConversionListenerClazz, ActivityOptions.class});
                method.setAccessible(true);
                method.invoke(activity, new Object[]{null, null});
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies an asset to savePath + saveName only when that file does not exist yet, so an
     * existing file is never overwritten even if its content differs. The two parts are joined as
     * plain strings, so savePath needs its own trailing separator, and mkdir creates only the last
     * directory level. Errors only reach LOG.E.
     */
    public static void copy(Context context, String ASSETS_NAME, String savePath, String saveName) {
        String fileOutName = savePath + saveName;
        File dir = new File(savePath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        try {
            if (!new File(fileOutName).exists()) {
                InputStream is = context.getResources().getAssets().open(ASSETS_NAME);
                FileOutputStream fos = new FileOutputStream(fileOutName);
                // Copies in 7 KiB chunks; a read returning 0 or -1 ends the loop.
                byte[] buffer = new byte[7168];
                while (true) {
                    int count = is.read(buffer);
                    if (count <= 0) {
                        break;
                    }
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
    }

    /**
     * Puts plain text on the clipboard through the older ClipboardManager.setText; any failure is
     * passed to LOG.e and reported as false instead of being thrown.
     */
    public static boolean copyText(CharSequence text) {
        try {
            ((ClipboardManager) ContextUtils.getContext().getSystemService("clipboard")).setText(text);
            return true;
        } catch (Throwable e) {
            LOG.e(e);
            return false;
        }
    }

    /**
     * State sets are checked in order and the first match wins: pressed-and-enabled gives pressed,
     * enabled gives normal, and the empty set catches everything else, which means disabled.
     * Reordering the rows would hide the pressed colour behind the enabled one.
     */
    public static ColorStateList createColorStateList(int normal, int pressed, int disabled) {
        return new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, new int[]{android.R.attr.state_enabled}, new int[0]}, new int[]{pressed, normal, disabled});
    }

    /**
     * Draws the source twice on a new ARGB_8888 bitmap of the source's size: first a shadow pass
     * with an inner blur mask into the rectangle from (shadowRadius, shadowDistY) to (dstWidth,
     * dstHeight), then the plain source into (0, 0) to (dstWidth, dstHeight). dstHeight keeps the
     * aspect ratio: a 100x150 source with shadowRadius 10 gives dstWidth 90 and dstHeight 135.
     * Paint flags 7 are anti-alias, bitmap filtering and dither.
     */
    public static Bitmap createShadowBitmap(Bitmap source, float cornerRadius, int shadowRadius, int shadowDistY, int shadowColor) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int dstWidth = source.getWidth() - shadowRadius;
        int dstHeight = (source.getHeight() * dstWidth) / source.getWidth();
        Bitmap output = BitmapFactoryReplace.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint shadowPaint = new Paint(7);
        shadowPaint.setColor(shadowColor);
        shadowPaint.setMaskFilter(new BlurMaskFilter(cornerRadius, BlurMaskFilter.Blur.INNER));
        canvas.drawBitmap(source, null, new Rect(shadowRadius, shadowDistY, dstWidth, dstHeight), shadowPaint);
        shadowPaint.setMaskFilter(null);
        canvas.drawBitmap(source, null, new Rect(0, 0, dstWidth, dstHeight), shadowPaint);
        canvas.save();
        canvas.restore();
        return output;
    }

    /**
     * Builds a DES key from the default-charset bytes of key (DESKeySpec needs at least 8 bytes
     * and uses the first 8) and decrypts with the provider's default mode and padding for "DES";
     * mode 2 is Cipher.DECRYPT_MODE. Any failure, a short key or bad padding included, yields null
     * with nothing logged.
     */
    public static byte[] desDecrypt(byte[] data, String key) {
        try {
            SecureRandom random = new SecureRandom();
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes()));
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(2, secretKey, random);
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Mirror of desDecrypt with mode 1, Cipher.ENCRYPT_MODE; data encrypted here decrypts there
     * only with the same key string and the same provider defaults. Failures go to LOG.E and
     * return null.
     */
    public static byte[] desEncrypt(byte[] data, String key) {
        try {
            SecureRandom random = new SecureRandom();
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes()));
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(1, secretKey, random);
            return cipher.doFinal(data);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return null;
        }
    }

    /**
     * Whole seconds since the epoch, truncated toward zero.
     */
    public static long currentTimeSecond() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Absolute difference in whole 24-hour periods; the long division already truncates, so 47
     * hours gives 1. It counts elapsed time, not calendar days, so two times a minute apart across
     * midnight give 0.
     */
    public static int dateDiff(long curr, long oldDate) {
        long diff;
        if (curr < oldDate) {
            diff = oldDate - curr;
        } else {
            diff = curr - oldDate;
        }
        diff /= 86400000L;
        LOG.D("backPress", "dateDiff " + diff + ", 取整后 " + ((int) Math.floor((double) diff)));
        return (int) Math.floor((double) diff);
    }

    /**
     * Converts dp to px with TypedValue unit 1, COMPLEX_UNIT_DIP, then adds 1 before truncating,
     * so the result is up to one pixel larger: 10 dp at density 1.5 gives 15 + 1 = 16.
     */
    @Deprecated
    public static final int dipToPixel(Context context, int dip) {
        return (int) (TypedValue.applyDimension(1, (float) dip, context.getResources().getDisplayMetrics()) + 1.0f);
    }

    /**
     * Float-dp form of the same +1 conversion: 2.5 dp at density 2 gives 5 + 1 = 6.
     */
    @Deprecated
    public static final int dipToPixel(Context context, float dip) {
        return (int) (TypedValue.applyDimension(1, dip, context.getResources().getDisplayMetrics()) + 1.0f);
    }

    /**
     * Same +1 conversion from a Resources object, for callers that hold no Context.
     */
    public static final int dipToPixel(Resources res, int dip) {
        return (int) (TypedValue.applyDimension(1, (float) dip, res.getDisplayMetrics()) + 1.0f);
    }

    /**
     * Uses the application context from ContextUtils, so it follows the app's display metrics
     * rather than an activity's.
     */
    public static final int dipToPixel2(int dip) {
        return dipToPixel2(ContextUtils.getContext(), dip);
    }

    /**
     * Rounds density * dp to the nearest pixel by adding 0.5 and truncating: 10 dp at density 1.5
     * gives 15, and 1 dp at 0.75 gives 1. Missing resources or metrics make density 0, so the
     * result is 0; negative dp truncates toward zero, so -10 at 1.5 gives -14.
     */
    public static final int dipToPixel2(Context context, int dip) {
        return (int) ((((context.getResources() == null || context.getResources().getDisplayMetrics() == null) ? 0.0f : context.getResources().getDisplayMetrics().density) * ((float) dip)) + 0.5f);
    }

    /**
     * Float form using the application context, without the null checks of the Context overload.
     */
    public static final int dipToPixel2(float dip) {
        Context context = ContextUtils.getContext();
        return (int) (context.getResources().getDisplayMetrics().density * dip + 0.5f);
    }

    /**
     * Exact float result with no rounding, for drawing code that keeps fractional pixels.
     */
    public static final float dipToPixel3(Context context, float dip) {
        return TypedValue.applyDimension(1, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Disables each view and makes it unclickable in order, but stops at the first null, leaving
     * every later view untouched.
     */
    public static void disableView(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) {
                return;
            }
            views[i].setEnabled(false);
            views[i].setClickable(false);
        }
    }

    /**
     * Never goes below 0, so an extra dismiss cannot make later showPopupView calls read low.
     */
    public static void dismissPopupView() {
        if (mCurPopupViewCount > 0) {
            mCurPopupViewCount--;
        }
    }

    /**
     * Returns sin((f - 0.5) * 0.4712389): f = 0.5 gives 0, f = 1 gives about 0.233 and f = 0 about
     * -0.233, an odd curve around the midpoint.
     */
    public static float distanceInfluenceForSnapDuration(float f) {
        return (float) Math.sin((float) ((f - 0.5f) * 0.4712389167638204));
    }

    /**
     * True when this call comes within time ms of the previous one, bound included, with 0 meaning
     * 500 ms. Every call records its own time, even a filtered one, so steady tapping faster than
     * the window filters every tap after the first.
     */
    public static boolean doubleClickFilter(long time) {
        if (time == 0) {
            time = 500;
        }
        long currentClickTime = System.currentTimeMillis();
        boolean flag = currentClickTime - mLastClickTime <= time;
        mLastClickTime = currentClickTime;
        return flag;
    }

    /**
     * Enables each view and makes it clickable in order, stopping at the first null just like
     * disableView.
     */
    public static void enableView(View... views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) {
                return;
            }
            views[i].setEnabled(true);
            views[i].setClickable(true);
        }
    }

    /**
     * Simple XOR scrambling; applying it twice restores the input.
     */
    public static String encrypt(String str) {
        // A null str throws NullPointerException here.
        char[] a = str.toCharArray();
        for (int i = 0; i < a.length; i++) {
            // The char cast keeps only the low 16 bits of the constant, so each char is XORed with
            // a 16-bit value and stays a valid char.
            a[i] = (char) (a[i] ^ 0x133c654);
        }
        return new String(a);
    }

    /**
     * Treats null, "", and the exact words "null" or "NULL" as empty; other casings such as "Null"
     * count as present.
     */
    public static boolean equalsNull(String str) {
        return TextUtils.isEmpty(str) || str.equals("null") || str.equals("NULL");
    }

    /**
     * Absolute tolerance of 1e-6 on both sides; at magnitudes like 1e7 any two distinct floats
     * differ by more than that, so it acts as exact equality there.
     */
    public static boolean floatEquals(float a, float b) {
        return a - b >= -1.0E-6f && a - b <= EPSINON;
    }

    public static String fastFileSizeToM(long size) {
        return SDCARD.readableFileSize(size);
    }

    /**
     * Binary units: from 1 GiB "%.2f G"; MiB and KiB keep two decimals until the value passes 100,
     * then drop them and use "MB" or "KB"; below 1024 plain bytes. Example: 1572864 gives "1.50
     * M", 157286400 gives "150 MB". String.format uses the default locale, so the decimal mark may
     * be a comma.
     */
    public static String fileSizeToM(long size) {
        String str;
        float floatValue;
        if (size >= 1073741824) {
            return String.format("%.2f G", new Object[]{Float.valueOf(((float) size) / 1.07374182E9f)});
        } else if (size >= 1048576) {
            floatValue = ((float) size) / 1048576.0f;
            str = "%.2f M";
            if (floatValue > 100.0f) {
                str = "%.0f MB";
            }
            return String.format(str, new Object[]{Float.valueOf(floatValue)});
        } else if (size >= 1024) {
            floatValue = ((float) size) / 1024.0f;
            str = "%.2f K";
            if (floatValue > 100.0f) {
                str = "%.0f KB";
            }
            return String.format(str, new Object[]{Float.valueOf(floatValue)});
        } else {
            return String.format("%d B", new Object[]{Long.valueOf(size)});
        }
    }

    /**
     * Returns the strings "null" or "componentNull" rather than null, so callers can log or
     * compare the result without a null check.
     */
    public static String getActivityName(Activity mActivity) {
        if (mActivity == null) {
            return "null";
        }
        ComponentName info = mActivity.getComponentName();
        if (info == null) {
            return "componentNull";
        }
        return info.getClassName();
    }

    /**
     * Scales only the alpha byte by alpha (0 to 1) and keeps RGB: 0x80FF0000 with 0.5 gives
     * 0x40FF0000. Above 1 the alpha can pass 255 and the bits shifted beyond 32 are lost, so 0x80
     * * 2 = 256 becomes 0.
     */
    public static int getAlphaColor(float alpha, int color) {
        return ((int) (((color >> 24) & 0xff) * alpha) << 24) | (((color >> 16) & 0xff) << 16) | (((color >> 8) & 0xff) << 8) | (color & 0xff);
    }

    /**
     * Shrinks the view to 70% around its top-left corner while moving it up 22 dp, all three over
     * 200 ms together; the set is returned unstarted, and the pivot set here stays on the view
     * afterwards.
     */
    public static AnimatorSet getAnimator(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, (float) (-dipToPixel2(22))});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleX", new float[]{1.0f, 0.7f});
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{1.0f, 0.7f});
        animatorList.add(animator2);
        animatorList.add(animator3);
        animatorList.add(animator1);
        view.setPivotX(0.0f);
        view.setPivotY(0.0f);
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(200);
        return animatorSet;
    }

    /**
     * Averages ARGB over a sampled grid of at most about 28 rows and 16 columns.
     */
    public static int getAverageColor(Bitmap input) {
        // vDelta is the step between sampled columns, and hDelta the step between sampled rows.
        float vDelta = 1.0f;
        // A 281-pixel-tall bitmap gives (281 - 1) / 27 = 10.37, sampling rows 0, 10, 21 and so on
        // up to 280; bitmaps of 28 rows or fewer use every row.
        float hDelta = input.getHeight() - 1 > 27 ? (((float) input.getHeight()) - 1.0f) / 27.0f : 1.0f;
        if (input.getWidth() - 1 > 15) {
            vDelta = (((float) input.getWidth()) - 1.0f) / 15.0f;
        }
        // Sums are ints; at most 28 x 16 samples of 255 keep them far below overflow, and count is
        // at least 1 for any bitmap with a pixel.
        int alpha = 0;
        int count = 0;
        int r = 0;
        int g = 0;
        int b = 0;
        int row = 0;
        // Each sampled index is recomputed from the sample number times the step, so rounding
        // errors do not add up along the loop.
        for (int rowI = 0; rowI < input.getHeight(); rowI = (int) ((((float) row) * hDelta) + 0.5f)) {
            int column = 0;
            for (int horizontalOffsetI = 0; horizontalOffsetI < input.getWidth(); horizontalOffsetI = (int) ((((float) column) * vDelta) + 0.5f)) {
                int onePixel = input.getPixel(horizontalOffsetI, rowI);
                alpha += Color.alpha(onePixel);
                r += Color.red(onePixel);
                g += Color.green(onePixel);
                b += Color.blue(onePixel);
                count++;
                column++;
            }
            row++;
        }
        return Color.argb(alpha / count, r / count, g / count, b / count);
    }

    /**
     * Starts the view 22 dp below its rest position at 70% scale and returns it to 0 and full size
     * over 200 ms; it leaves the pivot as it finds it.
     */
    public static AnimatorSet getBigAnimator(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY", new float[]{(float) dipToPixel2(22), 0.0f});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleX", new float[]{0.7f, 1.0f});
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "scaleY", new float[]{0.7f, 1.0f});
        animatorList.add(animator2);
        animatorList.add(animator3);
        animatorList.add(animator1);
        animatorSet.playTogether(animatorList);
        animatorSet.setDuration(200);
        return animatorSet;
    }

    /**
     * Returns the full display height minus the resource display-metrics height, i.e. the rows of
     * the display not counted as usable; 0 when getRealMetrics cannot be found or invoked.
     * Failures only reach LOG.E.
     */
    public static int getBottomStatusHeight(Context context) {
        if (getRealMetricsMethod == null) {
            try {
                getRealMetricsMethod = Class.forName("android.view.Display").getMethod("getRealMetrics", new Class[]{DisplayMetrics.class});
            } catch (Throwable e) {
                LOG.E("log", e.getMessage());
            }
        }
        try {
            if (getRealMetricsMethod != null) {
                int contentHeight = context.getResources().getDisplayMetrics().heightPixels;
                Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
                DisplayMetrics realDisplayMetrics = new DisplayMetrics();
                getRealMetricsMethod.invoke(display, new Object[]{realDisplayMetrics});
                return realDisplayMetrics.heightPixels - contentHeight;
            }
        } catch (Throwable e2) {
            LOG.E("log", e2.getMessage());
        }
        return 0;
    }

    /**
     * Strips one leading "《" and one trailing "》" independently, so an unbalanced title loses only
     * the mark it has; null and empty strings come back unchanged.
     */
    public static final String getClearBookName(String bookName) {
        if (TextUtils.isEmpty(bookName)) {
            return bookName;
        }
        if (bookName.startsWith("《")) {
            bookName = bookName.substring(1);
        }
        if (bookName.endsWith("》")) {
            bookName = bookName.substring(0, bookName.length() - 1);
        }
        return bookName;
    }

    /**
     * Linear ARGB interpolation per channel, truncated toward zero: fraction 0 gives startColor, 1
     * gives endColor, and 0.5 between 0xFF000000 and 0xFFFFFFFF gives 0xFF7F7F7F. Fractions
     * outside 0 to 1 can push a channel out of 0 to 255 and spill into the neighbouring channel's
     * bits.
     */
    public static int getColor(float fraction, int startColor, int endColor) {
        int startA = (startColor >> 24) & 0xff;
        int startR = (startColor >> 16) & 0xff;
        int startG = (startColor >> 8) & 0xff;
        int startB = startColor & 0xff;
        return ((startA + (int) ((((endColor >> 24) & 0xff) - startA) * fraction)) << 24)
                | ((startR + (int) ((((endColor >> 16) & 0xff) - startR) * fraction)) << 16)
                | ((startG + (int) ((((endColor >> 8) & 0xff) - startG) * fraction)) << 8)
                | (startB + (int) (fraction * ((endColor & 0xff) - startB)));
    }

    /**
     * Resolves attrId in ctx's theme: a reference or string value (TypedValue types 1 and 3) is
     * loaded as a colour resource, a colour literal (types 28 to 31) is returned as is, and
     * anything else, an unresolved attribute included, gives 0, which is transparent black.
     */
    public static int getColorFromAttribute(Context ctx, int attrId) {
        if (ctx == null) {
            return 0;
        }
        TypedValue typedColor = new TypedValue();
        Resources.Theme theme = ctx.getTheme();
        if (theme != null) {
            theme.resolveAttribute(attrId, typedColor, true);
        }
        if (typedColor.type == 1 || typedColor.type == 3) {
            return ctx.getResources().getColor(typedColor.resourceId);
        }
        if (typedColor.type < 28 || typedColor.type > 31) {
            return 0;
        }
        return typedColor.data;
    }

    /**
     * Counts entries under /sys/devices/system/cpu named "cpu" plus exactly one digit, so cpu10
     * and above are not counted. When the directory cannot be listed, listFiles returns null, the
     * NullPointerException is caught and 1 is returned.
     */
    public static final int getCpuCoreNum() {
        try {
            return new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return Pattern.matches("cpu[0-9]", pathname.getName());
                }
            }).length;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return 1;
        }
    }

    public static String getCurFormatTime() {
        return new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date());
    }

    public static int getCurPopupViewCount() {
        return mCurPopupViewCount;
    }

    /**
     * Matches this process's pid among the running app processes and returns that process's name,
     * or "" when none matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo appProcess : ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    /**
     * Today as an int in yyyyMMdd form in the default time zone; the isToday, isYesterToday,
     * isWeekly and related checks below compare against this number with plain integer addition,
     * not calendar arithmetic.
     */
    public static int getCurrDate() {
        return Integer.parseInt(DateFormat.format("yyyyMMdd", new Date()).toString());
    }

    /**
     * Rounds now down to a UTC midnight and then subtracts the zone's raw offset, which ignores
     * daylight saving. In a zone eight hours ahead, at 01:00 local time the UTC date is still the
     * previous day, so the result is the previous day's local midnight.
     */
    public static long getCurrentDayTimestamp() {
        long nowCalcTime = System.currentTimeMillis();
        nowCalcTime = 86400000L * (nowCalcTime / 86400000L);
        return nowCalcTime - ((long) TimeZone.getDefault().getRawOffset());
    }

    /**
     * Field 5 is Calendar.DATE; negative values move backwards, month and year roll over, and the
     * input Date is not modified.
     */
    public static final Date getDateByIncreaseDay(Date date, int day) {
        Calendar Cal = new GregorianCalendar();
        Cal.setTime(date);
        Cal.add(5, day);
        return Cal.getTime();
    }

    /**
     * Month and day are 1-based and not zero-padded, giving strings such as YYYY_3_5 for the fifth
     * of March.
     */
    public static final String getDateFormatStr(Date date) {
        return (date.getYear() + 1900) + "_" + (date.getMonth() + 1) + "_" + date.getDate();
    }

    /**
     * Same unpadded fields joined with the Chinese year, month and day characters.
     */
    public static final String getDateStr(Date date) {
        return (date.getYear() + 1900) + "年" + (date.getMonth() + 1) + "月" + date.getDate() + "日";
    }

    /**
     * Height of the window's visible display frame, the part not covered by system decorations
     * such as the status bar or a soft keyboard; 0 for a null activity.
     */
    public static final int getDialogShowHeight(Activity activity) {
        if (activity != null) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            return rect.bottom - rect.top;
        }
        return 0;
    }

    /**
     * Walks from obj's runtime class up its superclasses until one declares a field with that
     * name, private ones included, and reads it. A field in a subclass hides a same-named one
     * above it, and null comes back for a null obj, a missing field or a failed read, so a field
     * holding null looks the same as no field.
     */
    public static Object getField(Object obj, String fieldName) {
        if (obj == null) {
            return null;
        }
        Field localField = null;
        Object value = null;
        Class cls = obj.getClass();
        while (localField == null && cls != null) {
            try {
                localField = cls.getDeclaredField(fieldName);
                if (localField != null) {
                    localField.setAccessible(true);
                }
            } catch (Exception e1) {
            }
            if (localField == null) {
                cls = cls.getSuperclass();
            }
        }
        if (localField != null) {
            try {
                value = localField.get(obj);
            } catch (IllegalArgumentException e2) {
                LOG.E("log", e2.getMessage());
            } catch (IllegalAccessException e3) {
                LOG.E("log", e3.getMessage());
            }
        }
        return value;
    }

    /**
     * Same superclass walk as getField, started from a class, returning the accessible Field
     * itself; interfaces are not searched, and null comes back when no class in the chain declares
     * it.
     */
    public static Field getFieldInClass(Class<?> clazz, String fieldName) {
        if (clazz == null) {
            return null;
        }
        Field localField = null;
        Class c = clazz;
        while (localField == null && c != null) {
            try {
                localField = c.getDeclaredField(fieldName);
                if (localField != null) {
                    localField.setAccessible(true);
                }
            } catch (Exception e1) {
            }
            if (localField == null) {
                c = c.getSuperclass();
            }
        }
        return localField;
    }

    /**
     * Binary units with at most one decimal; a value above 999 in one unit switches to the next
     * larger one, so 1,024,000 bytes (1000 KB) show as 0.98 MB, formatted "1MB". Sizes of 0 or
     * less give "", and under 1024 bytes a plain count with "B".
     */
    public static final String getFileSizeFormatStr(long size) {
        if (size <= 0) {
            return "";
        }
        double end = (double) size;
        double tb = end / 1.099511627776E12;
        double gb = end / 1.073741824E09;
        double mb = end / 1.048576E06;
        double kb = end / 1024.0;
        if (tb >= 1.0d) {
            return new DecimalFormat("#.#").format(tb) + "TB";
        } else if (gb >= 1.0d) {
            return gb > 999.0d ? new DecimalFormat("#.#").format(tb) + "TB" : new DecimalFormat("#.#").format(gb) + "GB";
        } else if (mb >= 1.0d) {
            return mb > 999.0d ? new DecimalFormat("#.#").format(gb) + "GB" : new DecimalFormat("#.#").format(mb) + "MB";
        } else if (kb < 1.0d) {
            return size + "B";
        } else {
            return kb > 999.0d ? new DecimalFormat("#.#").format(mb) + "MB" : new DecimalFormat("#.#").format(kb) + "KB";
        }
    }

    /**
     * The date at mill as yyyyMMdd in the default time zone.
     */
    public static String getFormatDate(long mill) {
        return getTimeFormatStr(new Date(mill), "yyyyMMdd");
    }

    /**
     * Takes seconds and folds hours into minutes: 3725 s gives 62′5″, 65 s gives 1′5″, 9 s gives
     * 9″; seconds are not zero-padded.
     */
    public static String getFormatDuration(long duration) {
        int hour = (int) (duration / 3600);
        duration -= (long) (hour * 3600);
        int minute = (int) (duration / 60);
        int second = (int) (duration % 60);
        if (hour > 0) {
            return ((hour * 60) + minute) + "′" + second + "″";
        } else if (minute > 0) {
            return minute + "′" + second + "″";
        } else {
            return second + "″";
        }
    }

    /**
     * 0 and negatives give ""; up to 99999 the plain number; below 100,000,000 the count of
     * ten-thousands, truncated, plus "W+", so 123456 gives "12W+"; anything larger is capped at
     * "9999W+".
     */
    public static String getFormatNum(int num) {
        if (num <= 0) {
            return "";
        }
        if (num < 100000) {
            return String.valueOf(num);
        }
        if (num < 100000000) {
            return (num / 10000) + "W+";
        }
        return "9999W+";
    }

    /**
     * Type 6 is TypedValue.TYPE_FRACTION; getFraction(1, 1) gives the value relative to 1 for both
     * plain and parent-relative fractions. Any other type, or a null context, yields the default
     * 1.0.
     */
    public static float getFractionFromAttribute(Context ctx, int attrId) {
        float defaultValue = 1.0f;
        if (ctx == null) {
            return 1.0f;
        }
        TypedValue typedFrac = new TypedValue();
        Resources.Theme theme = ctx.getTheme();
        if (theme != null) {
            theme.resolveAttribute(attrId, typedFrac, true);
        }
        if (typedFrac.type == 6) {
            defaultValue = typedFrac.getFraction(1.0f, 1.0f);
        }
        return defaultValue;
    }

    /**
     * Formats with the deprecated Date.toGMTString, always in GMT whatever the device zone is.
     */
    public static final String getGMTTimeString(long l) {
        return new Date(l).toGMTString();
    }

    /**
     * Hours are not padded but minutes are, giving 9:05 or 13:40 in the device's time zone.
     */
    public static String getHH_mm(long time) {
        Date date = new Date(time);
        int m = date.getMinutes();
        return date.getHours() + ":" + (m < 10 ? "0" + m : Integer.valueOf(m));
    }

    /**
     * Returns everything after the last dot, without the dot; an empty path or one with no dot
     * falls back to "jpg". A dot only in a directory name returns the tail after it, slashes
     * included, and a trailing dot returns "".
     */
    public static String getImageSuffix(String path) {
        if (TextUtils.isEmpty(path)) {
            return "jpg";
        }
        int index = path.lastIndexOf(".");
        if (index == -1) {
            return "jpg";
        }
        return path.substring(index + 1);
    }

    /**
     * Reads an int, and when the key holds a string (SharedPreferences throws ClassCastException
     * on a type mismatch) parses that string instead; a non-numeric string then throws
     * NumberFormatException to the caller.
     */
    public static final int getIntValue(SharedPreferences settings, String key, int defValue) {
        try {
            return settings.getInt(key, defValue);
        } catch (ClassCastException e) {
            return Integer.parseInt(settings.getString(key, String.valueOf(defValue)));
        }
    }

    /**
     * Any parse failure, null included, gives -1, which callers cannot tell apart from a real -1.
     */
    public static int getIntValue(String num) {
        try {
            return Integer.parseInt(num);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Looks up Activity.overridePendingTransition(int, int) by reflection, returning null when the
     * lookup fails.
     */
    private static Method getInvokeMethod() {
        Method method = null;
        try {
            return Activity.class.getMethod("overridePendingTransition", new Class[]{Integer.TYPE, Integer.TYPE});
        } catch (Exception e) {
            return method;
        }
    }

    /**
     * Returns only the last path segment: "a/b/c.txt" gives "c.txt"; null or empty gives "".
     */
    public static String getLegalFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        return new File(path).getName();
    }

    /**
     * Keeps at most len chars from the start; a negative len makes substring throw, and a
     * surrogate pair can be split at the cut.
     */
    public static final String getMaxLenStr(String str, int len) {
        if (str == null) {
            return null;
        }
        int strLen = str.length();
        if (strLen == 0) {
            return str;
        }
        int subLen = strLen;
        if (strLen > len) {
            subLen = len;
        }
        return str.substring(0, subLen);
    }

    /**
     * Finds a declared method with exactly these parameter types on objClazz or the nearest
     * superclass and makes it accessible; types must match exactly, not by assignability, and null
     * comes back when no class in the chain declares it.
     */
    public static Method getMethod(Class<?> objClazz, String methodName, Class<?>... parameterTypes) {
        Method localMethod = null;
        Class c = objClazz;
        while (localMethod == null && c != null) {
            try {
                localMethod = c.getDeclaredMethod(methodName, parameterTypes);
                if (localMethod != null) {
                    localMethod.setAccessible(true);
                }
            } catch (Exception e1) {
            }
            if (localMethod == null) {
                c = c.getSuperclass();
            }
        }
        return localMethod;
    }

    /**
     * Tries three date layouts in turn with the default locale, so English day and month names
     * parse only when the default locale accepts them. If none parses, date stays null and
     * date.getTime() throws NullPointerException, which the throws clause passes to the caller.
     */
    public static final long getMillsTime(String time) throws Exception {
        Date date = null;
        try {
            date = new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy").parse(time);
        } catch (Exception e) {
        }
        if (date == null) {
            try {
                date = new SimpleDateFormat("EEEE, dd-MMM-yy HH:mm:ss zzz").parse(time);
            } catch (Exception e2) {
            }
        }
        if (date == null) {
            try {
                date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz").parse(time);
            } catch (Exception e3) {
            }
        }
        return date.getTime();
    }

    /**
     * Reads the qemu.hw.mainkeys system property through SystemProperties.get, looked up by
     * reflection; null below API 19 or on any failure.
     */
    private static String getNavBarOverride() {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", new Class[]{String.class});
                m.setAccessible(true);
                return (String) m.invoke(null, new Object[]{"qemu.hw.mainkeys"});
            } catch (Throwable th) {
            }
        }
        return null;
    }

    /**
     * Loads Number.ttf from assets once and caches it; on failure null is returned and loading is
     * tried again on the next call.
     */
    public static Typeface getNumberTypeFace() {
        if (mNumberTypeFace == null) {
            try {
                mNumberTypeFace = Typeface.createFromAsset(ContextUtils.getContext().getAssets(), "Number.ttf");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mNumberTypeFace;
    }

    /**
     * Flag 64 is PackageManager.GET_SIGNATURES; null when the package is not installed, after the
     * message goes to LOG.E.
     */
    public static final PackageInfo getPackageInfoByPackageName(Context context, String packageName) {
        PackageInfo localPackageInfo = null;
        try {
            return context.getPackageManager().getPackageInfo(packageName, 64);
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            LOG.E("log", localNameNotFoundException.getMessage());
            return localPackageInfo;
        }
    }

    /**
     * Returns the name of the running process with that pid, but only when that name also resolves
     * as an installed package (getApplicationInfo with flag 128, GET_META_DATA); otherwise null. A
     * process name with a suffix such as ":remote" fails that lookup, and the label call only
     * serves as the check because getApplicationInfo throws for unknown names.
     */
    public static final String getPackageNameByPid(Context context, int pid) {
        String packageName = null;
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses().iterator();
        PackageManager packageManager = context.getPackageManager();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
            try {
                if (appProcess.pid == pid) {
                    packageManager.getApplicationLabel(packageManager.getApplicationInfo(appProcess.processName, 128));
                    packageName = appProcess.processName;
                }
            } catch (Exception e) {
            }
        }
        return packageName;
    }

    /**
     * Among the packages sharing the uid, returns the first one ending in "zy"; if none does, the
     * last non-empty name; null when the uid has no packages.
     */
    public static final String getPackageNameByUidForZyGame(Context context, int uid) {
        String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
        String packageName = null;
        if (packageNames != null) {
            for (String temp : packageNames) {
                if (!TextUtils.isEmpty(temp)) {
                    if (temp.endsWith("zy")) {
                        return temp;
                    }
                    packageName = temp;
                }
            }
        }
        return packageName;
    }

    /**
     * MD5.getMD5 over the bytes of the first signing certificate; only NameNotFoundException is
     * caught, so other failures reach the caller.
     */
    public static final String getPackageSignatureByPackageName(Context context, String packageName) {
        String str = null;
        try {
            return MD5.getMD5(context.getPackageManager().getPackageInfo(packageName, 64).signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
            LOG.E("log", localNameNotFoundException.getMessage());
            return str;
        }
    }

    /**
     * Both a missing parameter and an empty value fall back to defaultValue; the value comes back
     * decoded by Uri.getQueryParameter.
     */
    public static String getQueryParameter(Uri uri, String key, String defaultValue) {
        String ret = uri.getQueryParameter(key);
        if (TextUtils.isEmpty(ret)) {
            return defaultValue;
        }
        return ret;
    }

    /**
     * Case-insensitive search of a text-array resource; the first match wins when entries repeat,
     * and -1 comes back for a null key or no match.
     */
    public static int getResArrayIndex(Context context, int resId, String key) {
        CharSequence[] items = context.getResources().getTextArray(resId);
        if (!(key == null || items == null)) {
            for (int i = 0; i < items.length; i++) {
                if (key.equalsIgnoreCase(items[i].toString())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * index is not range-checked, so an out-of-range index throws ArrayIndexOutOfBoundsException.
     */
    public static String getResArrayValue(Context context, int resId, int index) {
        CharSequence[] items = context.getResources().getTextArray(resId);
        if (items != null) {
            return items[index].toString();
        }
        return null;
    }

    /**
     * Reads the FileProvider paths meta-data of the provider serving the given uri
     * and maps each configured name to its canonical directory.
     */
    public static HashMap<String, String> getRootFileMap(Context context, Uri root) {
        // The uri's host is used as the provider authority; resolveContentProvider gives null for
        // an unknown authority, and the next line then throws, outside the try.
        ProviderInfo info = context.getPackageManager().resolveContentProvider(root.getHost(), PackageManager.GET_META_DATA);
        XmlResourceParser in = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
        // roots stays null until the parser reports START_DOCUMENT, so a parse that fails before
        // that returns null; later failures return whatever was mapped up to that point.
        HashMap<String, String> roots = null;
        try {
            int type = in.getEventType();
            while (type != XmlResourceParser.END_DOCUMENT) {
                String name;
                String path;
                if (type != XmlResourceParser.START_DOCUMENT) {
                    if (type == XmlResourceParser.START_TAG) {
                        name = in.getName();
                        path = in.getAttributeValue(null, "path");
                        if ("root-path".equalsIgnoreCase(name)) {
                            roots.put(in.getAttributeValue(null, "name"), new File("/", path).getCanonicalPath());
                        } else if ("files-path".equalsIgnoreCase(name)) {
                            // The context's own directories are rewritten to the provider's
                            // package by replacing the package name inside the path, so the
                            // mapping points into the provider app's data directory rather than
                            // this app's.
                            roots.put(in.getAttributeValue(null, "name"), new File(context.getFilesDir().getAbsolutePath().replace(context.getPackageName(), info.applicationInfo.packageName), path).getCanonicalPath());
                        } else if ("cache-path".equalsIgnoreCase(name)) {
                            roots.put(in.getAttributeValue(null, "name"), new File(context.getCacheDir().getAbsolutePath().replace(context.getPackageName(), info.applicationInfo.packageName), path).getCanonicalPath());
                        } else if ("external-path".equalsIgnoreCase(name)) {
                            roots.put(in.getAttributeValue(null, "name"), new File(SDCARD.getStorageDir(), path).getCanonicalPath());
                        } else if ("external-cache-path".equalsIgnoreCase(name)) {
                            roots.put(in.getAttributeValue(null, "name"), new File(context.getExternalCacheDir().getAbsolutePath().replace(context.getPackageName(), info.applicationInfo.packageName), path).getCanonicalPath());
                        } else if ("external-files-path".equalsIgnoreCase(name)) {
                            roots.put(in.getAttributeValue(null, "name"), new File(context.getExternalFilesDir(null).getAbsolutePath().replace(context.getPackageName(), info.applicationInfo.packageName), path).getCanonicalPath());
                        }
                    }
                } else {
                    roots = new HashMap<>();
                }
                type = in.next();
            }
        } catch (Throwable th) {
        }
        return roots;
    }

    public static Drawable getShapeRoundBg(int strokeWidth, int colorStroke, float radius, int colorBg) {
        GradientDrawable bgNewToday = new GradientDrawable();
        bgNewToday.setShape(0);
        bgNewToday.setCornerRadius(radius);
        bgNewToday.setColor(colorBg);
        bgNewToday.setStroke(strokeWidth, colorStroke);
        return bgNewToday;
    }

    public static Drawable getShapeRoundBg(int strokeWidth, int colorStroke, float[] radius, int colorBg) {
        GradientDrawable bgNewToday = new GradientDrawable();
        bgNewToday.setShape(0);
        bgNewToday.setCornerRadii(radius);
        bgNewToday.setColor(colorBg);
        bgNewToday.setStroke(strokeWidth, colorStroke);
        return bgNewToday;
    }

    /**
     * Joins entries with non-empty keys and values as key=value pairs separated by &, keys sorted
     * in String natural order (case-sensitive, uppercase before lowercase); values are not
     * URL-encoded. Example: {b=2, a=1, c=""} gives "a=1&b=2".
     */
    public static final String getSortedParamStr(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();
        List<String> listKey = new ArrayList<>();
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (!TextUtils.isEmpty(key)) {
                listKey.add(key);
            }
        }
        Collections.sort(listKey);
        int listKeyLength = listKey.size();
        int hasAddCount = 0;
        for (int i = 0; i < listKeyLength; i++) {
            String key = listKey.get(i);
            String value = map.get(key);
            if (!TextUtils.isEmpty(value)) {
                // hasAddCount only records whether a pair was written yet, so & goes between pairs
                // and never leads.
                if (hasAddCount == 0) {
                    hasAddCount = 1;
                } else {
                    stringBuilder.append("&");
                }
                stringBuilder.append(key);
                stringBuilder.append("=");
                stringBuilder.append(value);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * The pressed state is added first because StateListDrawable uses the first matching set, and
     * the empty set matches every state.
     */
    public static StateListDrawable getStateDrawable(Drawable normalState, Drawable pressedState) {
        StateListDrawable stateImg = new StateListDrawable();
        stateImg.addState(new int[]{android.R.attr.state_pressed}, pressedState);
        stateImg.addState(new int[0], normalState);
        return stateImg;
    }

    /**
     * Reads the platform status_bar_height dimen once and caches it in STATUS_BAR_HEIGHT; the
     * value is the resource size, not a measured one.
     */
    public static int getStatusBarHeight() {
        if (STATUS_BAR_HEIGHT <= 0) {
            int identifier = ContextUtils.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                STATUS_BAR_HEIGHT = ContextUtils.getContext().getResources().getDimensionPixelSize(identifier);
            }
        }
        return STATUS_BAR_HEIGHT;
    }

    /**
     * Measured alternative: the top of the window's visible display frame at call time; 0 for a
     * null activity.
     */
    public static final int getStatusBarHeight(Activity activity) {
        if (activity != null) {
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            return rect.top;
        }
        return 0;
    }

    /**
     * Reverse fallback of getIntValue: a stored int comes back as its decimal string, and defValue
     * must then parse as an int or NumberFormatException is thrown.
     */
    public static final String getStrValue(SharedPreferences settings, String key, String defValue) {
        try {
            return settings.getString(key, defValue);
        } catch (ClassCastException e) {
            return String.valueOf(settings.getInt(key, Integer.parseInt(defValue)));
        }
    }

    /**
     * Month and day, zero-padded, each followed by its Chinese character.
     */
    public static String getSystemDate() {
        return new SimpleDateFormat("MM月dd日").format(new Date());
    }

    /**
     * Runs the getprop shell command and returns its first output line; null when the command
     * cannot be started or read, and null as well when the output is empty.
     */
    public static String getSystemProperty(String key) {
        String line;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop " + key).getInputStream()), 4096);
            line = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException e) {
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                }
            }
        }
        return line;
    }

    public static String getSystemTime() {
        return new SimpleDateFormat("HH:mm").format(new Date());
    }

    /**
     * Returns the size itself when non-power-of-two textures are allowed,
     * otherwise the smallest power of two not below it.
     */
    public static final int getTextureSize(int size) {
        // With non-power-of-two sizes allowed, every size passes unchanged, zero and negatives
        // included.
        if (mIsNonPowerOfTwo) {
            return size;
        }
        // Counts the halvings that bring size down to 1: 100 gives shift 6 and power 64, and since
        // 64 < 100 the result is 128; 64 stays 64; 0, 1 and negatives give 1.
        int shift = 0;
        int rest = size;
        while (rest > 1) {
            rest >>= 1;
            shift++;
        }
        int power = 1 << shift;
        return power < size ? power << 1 : power;
    }

    /**
     * Splits minutes into hours and minutes: 125 gives "02:05", and hours above 99 simply print
     * wider.
     */
    @SuppressLint({"DefaultLocale"})
    public static final String getTimeFormatForMinute(int minute) {
        return String.format("%02d:%02d", new Object[]{Integer.valueOf(minute / 60), Integer.valueOf(minute % 60)});
    }

    public static final String getTimeFormatStr(long time, String format) {
        return getTimeFormatStr(new Date(time), format);
    }

    /**
     * A new SimpleDateFormat per call in the default locale and zone, so concurrent callers never
     * share formatter state.
     */
    public static final String getTimeFormatStr(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Age of timeStamp on the device clock, bucketed by exclusive upper bounds of 1 min, 10 min, 1
     * h, 1 day, 7 days and 365 days. A timestamp in the future gives a negative age and falls into
     * inMin.
     */
    public static TimePassed getTimePassed(long timeStamp) {
        long passed = System.currentTimeMillis() - timeStamp;
        if (passed < 60000L) {
            return TimePassed.inMin;
        }
        if (passed < 600000L) {
            return TimePassed.inTenMin;
        }
        if (passed < 3600000L) {
            return TimePassed.inHour;
        }
        if (passed < 86400000L) {
            return TimePassed.inDay;
        }
        if (passed < 604800000L) {
            return TimePassed.inWeek;
        }
        // 365 days
        if (passed < 31536000000L) {
            return TimePassed.inYear;
        }
        return TimePassed.outYear;
    }

    /**
     * The pattern includes milliseconds; SimpleDateFormat.format takes the boxed Long as a Number
     * of epoch milliseconds.
     */
    public static String getTimeStrYYDHMS(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS").format(Long.valueOf(time));
    }

    /**
     * Skips pairs whose key or value is empty, URL-encodes values with the deprecated one-argument
     * URLEncoder.encode, and leaves keys as they are. Order follows the map's iteration order, and
     * the trailing & is cut off at the end; an empty result stays "".
     */
    public static final String getUrledParamStr(Map<String, String> map) {
        StringBuilder sb = new StringBuilder(10);
        sb.setLength(0);
        for (Map.Entry<String, String> p : map.entrySet()) {
            if (p != null) {
                String pKey = p.getKey();
                String pValue = p.getValue();
                if (!(TextUtils.isEmpty(pKey) || TextUtils.isEmpty(pValue))) {
                    sb.append(p.getKey() + "=" + URLEncoder.encode(p.getValue()) + "&");
                }
            }
        }
        String params = sb.toString();
        if (params.length() < 1) {
            return "";
        }
        return params.substring(0, params.length() - 1);
    }

    /**
     * Same as the form above, but also drops the entry whose key equals excludeKey.
     */
    public static final String getUrledParamStr(Map<String, String> map, String excludeKey) {
        StringBuilder sb = new StringBuilder(10);
        sb.setLength(0);
        for (Map.Entry<String, String> p : map.entrySet()) {
            if (p != null) {
                String pKey = p.getKey();
                String pValue = p.getValue();
                if (!(TextUtils.isEmpty(pKey) || TextUtils.isEmpty(pValue)) && !pKey.equals(excludeKey)) {
                    sb.append(p.getKey() + "=" + URLEncoder.encode(p.getValue()) + "&");
                }
            }
        }
        String params = sb.toString();
        if (params.length() < 1) {
            return "";
        }
        return params.substring(0, params.length() - 1);
    }

    /**
     * Returns the text after token up to the next & (a & is appended so the last parameter also
     * ends), or up to the next % when url contains "&loadUrl" and einkGetTopBook is false; "none"
     * when token is absent. Unless einkGetTopBook, values longer than 8 chars lose their first 2.
     * Example: "a?bid=12&x=1", token "bid=", true: start 6, end 8, result "12".
     */
    public static String getVal(String url, String token, boolean einkGetTopBook) {
        String tmp2 = "none";
        String urlbak = url + "&";
        if (!TextUtils.isEmpty(urlbak) && urlbak.contains(token)) {
            int startIx = urlbak.indexOf(token) + token.length();
            if (startIx > urlbak.length()) {
                return "none";
            }
            int endIx;
            if (urlbak.contains("&loadUrl") && !einkGetTopBook) {
                endIx = urlbak.indexOf("%", startIx);
            } else {
                endIx = urlbak.indexOf("&", startIx);
            }
            // Equal indices mean an empty value, and when no % follows in the loadUrl case indexOf
            // gives -1; both report "none".
            if (startIx >= endIx) {
                return "none";
            }
            tmp2 = urlbak.substring(startIx, endIx);
        }
        return tmp2.length() > 8 && !einkGetTopBook ? tmp2.substring(2) : tmp2;
    }

    /**
     * The date as a yyyyMMdd int, the same form getCurrDate returns.
     */
    public static int getyyyyMMdd(long time) {
        return Integer.parseInt(DateFormat.format("yyyyMMdd", time).toString());
    }

    public static String getyyyy_MM_dd(long time) {
        return DateFormat.format("yyyy-MM-dd", time).toString();
    }

    /**
     * hh is the 12-hour clock and no AM/PM marker is added, so 13:00 and 01:00 format alike.
     */
    public static String getyyyy_MM_dd_HH_mm_ss(long time) {
        return DateFormat.format("yyyy-MM-dd hh:mm:ss", time).toString();
    }

    /**
     * Copies the view's drawing cache after re-measuring and re-laying out the view at its current
     * size and position; the copy outlives the cache, which is destroyed before returning. The
     * view must already have a non-zero size, or the cache lookup or createBitmap throws.
     */
    private static Bitmap getViewBitmap(View v) {
        if (v == null) {
            return null;
        }
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout((int) v.getX(), (int) v.getY(), ((int) v.getX()) + v.getMeasuredWidth(), ((int) v.getY()) + v.getMeasuredHeight());
        Bitmap ret = Bitmap.createBitmap(v.getDrawingCache(), 0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        return ret;
    }

    /**
     * Captures the whole web page by scrolling step by step and stitching the screenshots.
     */
    public static Bitmap getWebViewBitmap(Context context, WebView webView) {
        // A null web view gives null; the view is scrolled to the top first so the capture starts
        // at the page's beginning.
        if (webView == null) {
            return null;
        }
        webView.scrollTo(0, 0);
        webView.buildDrawingCache(true);
        webView.setDrawingCacheEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        Bitmap ret = getViewBitmap(webView);
        int webViewHeight = webView.getHeight();
        // Content height is in CSS pixels, so it is multiplied by the current scale before
        // comparing it with the view's height.
        int webViewContentHeight = (int) (((float) webView.getContentHeight()) * webView.getScale());
        if (webViewContentHeight > webViewHeight) {
            int webViewWidth = webView.getWidth();
            // Each round scrolls by the view height minus vertical padding.
            int step = webViewHeight - webView.getPaddingTop() - webView.getPaddingBottom();
            do {
                Bitmap tmp;
                int marginBottom = webViewContentHeight - webViewHeight;
                // webViewHeight counts the pixels captured so far and marginBottom what remains;
                // the last round scrolls only the remainder, so nothing blank is added below the
                // page.
                if (marginBottom <= step) {
                    webView.scrollBy(0, marginBottom);
                    webViewHeight += marginBottom;
                    tmp = getViewBitmap(webView);
                } else {
                    webView.scrollBy(0, step);
                    webViewHeight += step;
                    tmp = getViewBitmap(webView);
                }
                // Each round makes a new canvas of the grown height, draws the newest screenshot
                // at the current scroll offset, then the previous composite at the top, so the
                // older image wins where the two overlap.
                ret = mergeBitmap(webViewHeight, webViewWidth, tmp, 0.0f, (float) webView.getScrollY(), ret, 0.0f, 0.0f);
            } while (webViewHeight < webViewContentHeight);
        }
        webView.scrollTo(0, 0);
        webView.setVerticalScrollBarEnabled(true);
        webView.setDrawingCacheEnabled(false);
        webView.destroyDrawingCache();
        return ret;
    }

    /**
     * Field 7 is Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
     * the array, which starts with Sunday.
     */
    public static String getWeekOfDate() {
        int i;
        String[] weekDays = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int w = cal.get(7) - 1;
        if (w < 0) {
            i = 0;
        } else {
            i = w;
        }
        return weekDays[i];
    }

    /**
     * Reads the pos value out of the string with getVal; the two book-club positions get their own
     * key and the "bookId%" prefix, anything else the default key and "bid=".
     */
    public static String[] getWindowInfo(String pos) {
        String key;
        String prefix;
        String positionText = getVal(pos, "&pos=", true);
        if ("bookClubPlay".equals(positionText) || "bookClubDetail".equals(positionText)) {
            key = "听书播放器分享";
            prefix = "bookId%";
        } else {
            key = "分享弹窗";
            prefix = "bid=";
        }
        return new String[]{key, prefix};
    }

    /**
     * Uses the platform config_showNavigationBar boolean when it exists, then lets the
     * qemu.hw.mainkeys override change it ("1" hides, "0" shows); without that resource it assumes
     * a navigation bar exactly when there is no permanent menu key.
     */
    @TargetApi(14)
    public static boolean hasNavBar(Context context) {
        boolean shown;
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            shown = res.getBoolean(resourceId);
            String navBarOverride = getNavBarOverride();
            if ("1".equals(navBarOverride)) {
                shown = false;
            } else if ("0".equals(navBarOverride)) {
                shown = true;
            }
            return shown;
        }
        if (!ViewConfiguration.get(context).hasPermanentMenuKey()) {
            shown = true;
        } else {
            shown = false;
        }
        return shown;
    }

    /**
     * Compares Display.getHeight with a reflective getRawHeight, equal heights meaning no bar;
     * when getRawHeight cannot be called the exception goes to LOG.E and true is returned, as it
     * is for a null display.
     */
    public static boolean hasNavigationBar(Context context) {
        Display d = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        if (d == null) {
            return true;
        }
        int realHeight = d.getHeight();
        try {
            Method m = d.getClass().getMethod("getRawHeight", new Class[0]);
            m.setAccessible(true);
            if (((Integer) m.invoke(d, new Object[0])).intValue() == realHeight) {
                return false;
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        }
        return true;
    }

    /**
     * "" for null, otherwise the decimal hashCode.
     */
    public static String hashCode(Object obj) {
        return obj == null ? "" : String.valueOf(obj.hashCode());
    }

    /**
     * Moves the cursor to the end of the text before hiding the keyboard; any failure is printed
     * and ignored.
     */
    public static void hideKeyBoard(EditText et, Context context) {
        try {
            setSelection(et, et.getText().toString().length());
            hideVirtualKeyboard(context, et);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, so a keyboard the user opened explicitly stays
     * up; nothing happens when no view of the app is the input target.
     */
    public static void hideVirtualKeyboard(Context context, View view) {
        if (context != null && view != null) {
            InputMethodManager localInputMethodManager = (InputMethodManager) context.getSystemService("input_method");
            if (localInputMethodManager.isActive()) {
                localInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
            }
        }
    }

    /**
     * All three inputs are fractions from 0 to 1, and sat 0 gives a grey. temp2 and temp1 are the
     * upper and lower ends of the channel range, and each channel samples the hue shifted by a
     * third. Example: hue 0, sat 1, lum 0.5 gives temp2 1 and temp1 0, so red 255, green 0, blue
     * 0; channels are truncated, so 254.99 becomes 254.
     */
    public static final int hsl2rgb(double hue, double sat, double lum) {
        double r;
        double g;
        double b;
        if (sat == 0.0d) {
            r = 255.0d * lum;
            g = 255.0d * lum;
            b = 255.0d * lum;
        } else {
            double temp2;
            if (lum < 0.5d) {
                temp2 = (1.0d + sat) * lum;
            } else {
                temp2 = (lum + sat) - (lum * sat);
            }
            double temp1 = (2.0d * lum) - temp2;
            double temp3 = hue + 0.3333333333333333d;
            r = 255.0d * hue2rgb(temp1, temp2, temp3);
            g = 255.0d * hue2rgb(temp1, temp2, hue);
            b = 255.0d * hue2rgb(temp1, temp2, hue - 0.3333333333333333d);
        }
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Wraps temp3 into 0 to 1, then follows the piecewise ramp: rising through the first sixth,
     * flat at temp2 up to one half, falling until two thirds, flat at temp1 after that.
     */
    private static double hue2rgb(double temp1, double temp2, double temp3) {
        if (temp3 < 0.0d) {
            temp3 += 1.0d;
        }
        if (temp3 > 1.0d) {
            temp3--;
        }
        if (6.0d * temp3 < 1.0d) {
            return ((6.0d * temp3) * (temp2 - temp1)) + temp1;
        }
        if (2.0d * temp3 < 1.0d) {
            return temp2;
        }
        if (3.0d * temp3 < 2.0d) {
            return temp1 + (((temp2 - temp1) * 6.0d) * (0.6666666666666666d - temp3));
        }
        return temp1;
    }

    /**
     * True when less than time ms passed since the previous call; every call stores the time, so a
     * caller that gets true is expected to drop that click. A clock set backwards gives a
     * non-positive difference and false.
     */
    public static boolean inQuickClick(long time) {
        boolean quick = System.currentTimeMillis() - mLastQuickClickTime > 0;
        if (quick) {
            quick = System.currentTimeMillis() - mLastQuickClickTime < time;
        }
        mLastQuickClickTime = System.currentTimeMillis();
        return quick;
    }

    public static boolean inQuickClick() {
        return inQuickClick(INTERVAL);
    }

    /**
     * The range 'A' to 'z' also admits the six characters between 'Z' and 'a': [ \ ] ^ _ and the
     * backquote.
     */
    public static final boolean inWords(char a) {
        return a >= 'A' && a <= 'z';
    }

    /**
     * Walks only the superclass chain, so interfaces never match; true when checkClazz is objClazz
     * itself or one of its ancestors.
     */
    public static boolean instanceOfClass(Class<?> objClazz, Class<?> checkClazz) {
        for (Class c = objClazz; c != null; c = c.getSuperclass()) {
            if (c.equals(checkClazz)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Byte 0 of the address is the int's lowest byte: 0x04030201 gives bytes 1, 2, 3, 4 in that
     * order. getByAddress does no lookup, so the exception branch is reached only for a
     * wrong-length array.
     */
    public static InetAddress intToInet(int i) {
        byte[] bytes = new byte[4];
        for (int i2 = 0; i2 < bytes.length; i2++) {
            bytes[i2] = byteOfInt(i, i2);
        }
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            return null;
        }
    }

    public static boolean isAboveAndroidQ() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean isAboveAndroidR() {
        return Build.VERSION.SDK_INT >= 30;
    }

    /**
     * Flag 2 is ApplicationInfo.FLAG_DEBUGGABLE.
     */
    public static boolean isApkDebugable(Context context) {
        try {
            return (context.getApplicationInfo().flags & 2) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * date + 2 is plain integer addition on the yyyyMMdd number, so it matches two days ago only
     * when both days fall in the same month.
     */
    public static boolean isBefYesterToday(int date) {
        return getCurrDate() == date + 2;
    }

    /**
     * Case-insensitive match against Build.BRAND, and only below API 21.
     */
    public static boolean isBrandAndLowerAndroid50(String brand) {
        return Build.BRAND.equalsIgnoreCase(brand) && Build.VERSION.SDK_INT < 21;
    }

    public static boolean isPublicChannel() {
        return false;
    }

    /**
     * Checks via "ls -l" whether the owner execute bit (or setuid) is set on the file.
     */
    private static boolean isExecutable(String filePath) {
        // The process is destroyed in finally whatever happens; only the first output line is
        // read.
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("ls -l " + filePath);
            String str = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            LOG.E(TAG, str);
            if (str != null && str.length() >= 4) {
                // In ls -l output such as "-rwsr-xr-x", index 3 is the owner execute position,
                // where 's' means setuid with execute.
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x') {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (p != null) {
                p.destroy();
            }
        }
    }

    /**
     * Runs getprop once per process for its property key and caches the answer in
     * mEFlymeSystemProperty; any non-empty value counts as a match.
     */
    public static boolean isFlyme() {
        boolean isFlyme = true;
        if (mEFlymeSystemProperty == EFlyMeSystemProperty.NONE) {
            isFlyme = !TextUtils.isEmpty(getSystemProperty("ro.flyme.published"));
            if (isFlyme) {
                mEFlymeSystemProperty = EFlyMeSystemProperty.FLYME;
            } else {
                mEFlymeSystemProperty = EFlyMeSystemProperty.OTHER;
            }
        } else if (mEFlymeSystemProperty != EFlyMeSystemProperty.FLYME) {
            isFlyme = false;
        }
        return isFlyme;
    }

    /**
     * SDK above 28, so API 29 and later, the same test as isAboveAndroidQ.
     */
    public static boolean isGreaterAndroidP() {
        return Build.VERSION.SDK_INT > 28;
    }

    /**
     * Substring test for four casings of "!DOCTYPE html"; other casings such as "!DOCTYPE Html",
     * or a page without a doctype, are not recognised.
     */
    public static boolean isHtmlSource(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        return content.contains("!DOCTYPE html") || content.contains("!DOCTYPE HTML") || content.contains("!doctype html") || content.contains("!doctype HTML");
    }

    /**
     * Only text that parses as a JSON object counts; arrays, null and malformed text give false,
     * with the message passed to LOG.E.
     */
    public static boolean isJsonString(String str) {
        try {
            new JSONObject(str);
            return true;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return false;
        }
    }

    /**
     * Runs getprop once per process for its property key and caches the answer in
     * mEMiuiSystemProperty; any non-empty value counts as a match.
     */
    public static boolean isMIUI() {
        boolean isMui = true;
        if (mEMiuiSystemProperty == EMiuiSystemProperty.NONE) {
            isMui = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
            if (isMui) {
                mEMiuiSystemProperty = EMiuiSystemProperty.MIUI;
            } else {
                mEMiuiSystemProperty = EMiuiSystemProperty.OTHER;
            }
        } else if (mEMiuiSystemProperty != EMiuiSystemProperty.MIUI) {
            isMui = false;
        }
        return isMui;
    }

    /**
     * The main process is the one named exactly like the package, so a secondary process with a
     * ":name" suffix gives false.
     */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(getCurProcessName(context));
    }

    /**
     * Compares yyyyMMdd numbers with plain addition, so date + 30 is a day count only while the
     * result stays within the same month.
     */
    public static boolean isMinMonth(int date) {
        return getCurrDate() <= date + 30;
    }

    /**
     * Plain integer addition on yyyyMMdd numbers; date + 7 counts days only while it stays inside
     * the same month.
     */
    public static boolean isMinWeekly(int date) {
        return getCurrDate() <= date + 7;
    }

    /**
     * True only when today's number equals date + 30 exactly, by the same integer arithmetic.
     */
    public static boolean isMonth(int date) {
        return getCurrDate() == date + 30;
    }

    /**
     * Only the active network is checked, and isAvailable does not require a completed connection,
     * so a network still connecting can count as available.
     */
    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
            return false;
        }
        return true;
    }

    /**
     * null and empty both count as empty.
     */
    public static boolean isNull(Collection<?> collect) {
        if (collect == null || collect.size() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isNull(Map<?, ?> map) {
        if (map == null || map.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * From API 14 the http.proxyHost and http.proxyPort system properties are read, and a
     * non-numeric port string throws NumberFormatException; a proxy counts as on only with a host
     * and a port other than -1.
     */
    public static boolean isOpenNetProxy() {
        String proxyAddress;
        int proxyPort;
        if (Build.VERSION.SDK_INT >= 14) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt(portStr == null ? "-1" : portStr);
        } else {
            proxyAddress = Proxy.getHost(ContextUtils.getContext());
            proxyPort = Proxy.getPort(ContextUtils.getContext());
        }
        if (TextUtils.isEmpty(proxyAddress) || proxyPort == -1) {
            return false;
        }
        return true;
    }

    /**
     * Pattern.matches needs the whole string to match: either 1 followed by exactly 10 digits, 11
     * in all, or + followed by 8 to 19 digits. Twelve digits starting with 1 fail, and null throws
     * NullPointerException.
     */
    public static final boolean isPhoneNumber(String number) {
        return Pattern.matches(PHONE_NUMBER_REGEX, number);
    }

    /**
     * Inclusive at both ends; with min above max the result is always false.
     */
    public static boolean isRange(int min, int max, int value) {
        return value >= min && value <= max;
    }

    /**
     * Checks two su locations for a file that also shows the owner execute or setuid bit in ls -l.
     */
    public static boolean isRoot() {
        if (new File("/system/bin/su").exists() && isExecutable("/system/bin/su")) {
            return true;
        }
        if (new File("/system/xbin/su").exists() && isExecutable("/system/xbin/su")) {
            return true;
        }
        return false;
    }

    /**
     * Exact match against today's yyyyMMdd number.
     */
    public static boolean isToday(int date) {
        return getCurrDate() == date;
    }

    public static boolean isWeekly(int date) {
        return getCurrDate() == date + 7;
    }

    /**
     * Adding 360 to a yyyyMMdd number adds 3 to the month digits and 60 to the day digits, so the
     * comparison is on those digits, not on days.
     */
    public static boolean isYear(int date) {
        return getCurrDate() >= date + 360;
    }

    /**
     * date + 1 is plain integer addition, so the last day of a month plus 1 gives a day number
     * that getCurrDate never returns.
     */
    public static boolean isYesterToday(int date) {
        return getCurrDate() == date + 1;
    }

    /**
     * Loads className from the dex or apk at apkPath with a DexClassLoader whose parent is the
     * app's class loader, so classes the app already has resolve there first; the optimized output
     * goes under dataDir/classes/, created when missing. Each call builds a new loader, so
     * repeated calls give distinct Class objects.
     */
    public static Class<?> loadPlug(Context context, String apkPath, String className) throws Exception {
        String dexPath = context.getApplicationInfo().dataDir + "/classes/";
        File dirF = new File(dexPath);
        if (!dirF.exists()) {
            dirF.mkdirs();
        }
        return new DexClassLoader(apkPath, dexPath, null, context.getClassLoader()).loadClass(className);
    }

    /**
     * bg is drawn first and fg on top, both unscaled, on a new width x height ARGB_8888 bitmap;
     * null when either is null.
     */
    private static Bitmap mergeBitmap(int height, int width, Bitmap bg, float bgLeft, float bgTop, Bitmap fg, float fgLeft, float fgTop) {
        if (bg == null || fg == null) {
            return null;
        }
        Bitmap bmp = BitmapFactoryReplace.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bg, bgLeft, bgTop, null);
        canvas.drawBitmap(fg, fgLeft, fgTop, null);
        return bmp;
    }

    /**
     * which 0 is the lowest byte: byteOfInt(0x11223344, 1) gives 0x33.
     */
    public static byte byteOfInt(int value, int which) {
        return (byte) (value >> (which * 8));
    }

    /**
     * Multiplies the decimal strings of both doubles through BigDecimal, then truncates to int:
     * 0.29 * 100 gives 29, where (int) (0.29 * 100) gives 28; results outside the int range keep
     * only their low 32 bits.
     */
    public static int mul(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).intValue();
    }

    /**
     * Pads 0 to 9 to two digits so times read as "05".
     */
    private static String numTo2Str(int num) {
        if (num >= 10) {
            return num + "";
        }
        return "0" + num;
    }

    /**
     * Orientation 2 is Configuration.ORIENTATION_LANDSCAPE: in landscape the transition is
     * suppressed with (0, 0), otherwise the given animations run. It must follow startActivity or
     * finish to take effect.
     */
    public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
        if (activity != null) {
            if (activity.getResources().getConfiguration().orientation == 2) {
                activity.overridePendingTransition(0, 0);
            } else {
                activity.overridePendingTransition(enterAnim, exitAnim);
            }
        }
    }

    /**
     * Drops the first segment of the encoded path (47 is '/'), decodes the rest and resolves it
     * under "/", returning the canonical absolute path: encoded path "/root/data/a%20b.txt" gives
     * "/data/a b.txt". Canonical resolution follows symbolic links, and every failure is printed
     * and turned into null.
     */
    public static String parseUriByFileProviderRoot(Uri uri) {
        try {
            String path = uri.getEncodedPath();
            path = Uri.decode(path.substring(path.indexOf(47, 1) + 1));
            File root = new File("/");
            File file = new File(root, path);
            File canonicalFile;
            try {
                canonicalFile = file.getCanonicalFile();
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
            }
            if (canonicalFile.getPath().startsWith(root.getPath())) {
                return canonicalFile.getAbsolutePath();
            }
            throw new SecurityException("Resolved path jumped beyond configured root");
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Queries the _data column and insists on exactly one row; no row, several rows, a missing
     * column or a null value all become FileNotFoundException, which goes to LOG.E and becomes
     * null. The cursor is closed in finally on every path.
     */
    public static String parseUriFile(Context context, Uri uri) {
        Cursor query = null;
        try {
            query = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            int count = query != null ? query.getCount() : 0;
            if (count != 1) {
                if (count == 0) {
                    throw new FileNotFoundException("No entry for " + uri);
                }
                throw new FileNotFoundException("Multiple items at " + uri);
            }
            query.moveToFirst();
            int index = query.getColumnIndex("_data");
            String path = index >= 0 ? query.getString(index) : null;
            if (path == null) {
                throw new FileNotFoundException("Column _data not found.");
            }
            return path;
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return null;
        } finally {
            close(query);
        }
    }

    /**
     * 63 is '?': with a query already present the param joins with &, otherwise with ?. param is
     * not encoded, and in a url with a fragment the new parameter lands after the fragment.
     */
    public static String pinUrlParam(String url, String param) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.indexOf(63) >= 0) {
            return url + "&" + param;
        }
        return url + "?" + param;
    }

    /**
     * Little-endian 32-bit int: bytes 01 00 00 80 give 0x80000001. Only buf[3] keeps its sign
     * extension, which the shift pushes entirely into the top byte. The count returned by read is
     * not checked, so a short read leaves the missing bytes 0.
     */
    public static final int readInt(InputStream in) throws IOException {
        byte[] buf = new byte[4];
        in.read(buf, 0, 4);
        return (buf[3] << 24) | ((buf[0] & 255) | ((buf[1] & 255) << 8) | ((buf[2] & 255) << 16));
    }

    /**
     * Reads the whole file as UTF-8; null when it is missing, empty or unreadable before the text
     * is built.
     */
    public static String readJson(String path) {
        String str = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            FileInputStream stream = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while (true) {
                int count = stream.read(buffer, 0, 1024);
                if (count <= 0) {
                    break;
                }
                baos.write(buffer, 0, count);
            }
            if (baos.size() > 0) {
                str = new String(baos.toByteArray(), "UTF-8");
            }
            stream.close();
            return str;
        } catch (Exception e) {
            return str;
        }
    }

    /**
     * Same little-endian decoding as the InputStream form, reading from the file's current
     * position and advancing it by the bytes read.
     */
    public static final int readInt(RandomAccessFile ra) throws IOException {
        byte[] buf = new byte[4];
        ra.read(buf, 0, 4);
        return (buf[3] << 24) | ((buf[0] & 255) | ((buf[1] & 255) << 8) | ((buf[2] & 255) << 16));
    }

    /**
     * null for an empty path, a missing file, a directory or any I/O error; the stream is closed
     * through close(InputStream) on every path.
     */
    public static String readString(String filePath) {
        InputStream is = null;
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        try {
            is = new FileInputStream(file);
            return readString(is);
        } catch (IOException e) {
            return null;
        } finally {
            close(is);
        }
    }

    /**
     * Decodes the whole stream as UTF-8 in 2048-char chunks and leaves is open for the caller to
     * close; malformed bytes become replacement characters.
     */
    public static String readString(InputStream is) throws IOException {
        char[] buf = new char[2048];
        Reader r = new InputStreamReader(is, "UTF-8");
        StringBuilder s = new StringBuilder();
        while (true) {
            int n = r.read(buf);
            if (n < 0) {
                return s.toString();
            }
            s.append(buf, 0, n);
        }
    }

    /**
     * Little-endian 16-bit value: bytes FF 7F give 0x7FFF, and the short cast keeps the sign, so
     * FF FF gives -1.
     */
    public static final short readShort(RandomAccessFile ra) throws IOException {
        byte[] buf = new byte[2];
        ra.read(buf, 0, 2);
        return (short) ((buf[0] & 255) | ((buf[1] & 255) << 8));
    }

    /**
     * If key occurs anywhere in url, every "key=value" run is rewritten by regex; otherwise
     * key=value is appended through pinUrlParam. key is used as a regex and value as a replacement
     * string without escaping, so characters such as . or $ change the match or the substitution.
     * Key "id" also rewrites "bid=3" to "bid=" plus the new value, and a url containing key with
     * no "key=" is returned unchanged.
     */
    public static String replaceUrlParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return url;
        }
        if (url.contains(key)) {
            return url.replaceAll("(" + key + "=[^&]*)", key + "=" + value);
        }
        return pinUrlParam(url, key + "=" + value);
    }

    /**
     * Inflates newViewRes with the old parent as layout parent but unattached, then puts it at the
     * old view's child index with the old view's LayoutParams when it has any. Nothing happens
     * when oldView has no ViewGroup parent; removeViewInLayout skips a layout request, and addView
     * requests one afterwards.
     */
    public static void replaceView(View oldView, int newViewRes) {
        if (oldView != null) {
            ViewParent parent = oldView.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ViewGroup root = (ViewGroup) parent;
                View newView = LayoutInflater.from(oldView.getContext()).inflate(newViewRes, root, false);
                int index = root.indexOfChild(oldView);
                root.removeViewInLayout(oldView);
                ViewGroup.LayoutParams layoutParams = oldView.getLayoutParams();
                if (layoutParams != null) {
                    root.addView(newView, index, layoutParams);
                } else {
                    root.addView(newView, index);
                }
            }
        }
    }

    /**
     * Same swap with an existing view; newView must not already have a parent, or addView throws
     * IllegalStateException.
     */
    public static void replaceView(View oldView, View newView) {
        if (oldView != null) {
            ViewParent parent = oldView.getParent();
            if (parent != null && (parent instanceof ViewGroup)) {
                ViewGroup root = (ViewGroup) parent;
                int index = root.indexOfChild(oldView);
                root.removeViewInLayout(oldView);
                ViewGroup.LayoutParams layoutParams = oldView.getLayoutParams();
                if (layoutParams != null) {
                    root.addView(newView, index, layoutParams);
                } else {
                    root.addView(newView, index);
                }
            }
        }
    }

    /**
     * Stores the current time as the inQuickClick stamp, so a click within the window after this
     * counts as quick.
     */
    public static void resetLastClickTime() {
        mLastQuickClickTime = System.currentTimeMillis();
    }

    /**
     * Maps a point back through the inverse of the matrix's affine part.
     */
    public static void reverseMapPoints(Matrix matrix, float[] polyTemp) {
        // Only the first two rows of the 3x3 matrix are read, so any perspective part is ignored.
        float[] values = new float[9];
        matrix.getValues(values);
        float scaleX = values[0];
        float skewX = values[1];
        float transX = values[2];
        float skewY = values[3];
        float scaleY = values[4];
        float transY = values[5];
        float x = polyTemp[0];
        float y = polyTemp[1];
        float scaleProduct = scaleY * scaleX;
        float skewProduct = skewX * skewY;
        // Solves the 2x2 affine system by Cramer's rule; a singular matrix, where scaleX * scaleY
        // equals skewX * skewY, divides by zero and gives Infinity or NaN. Example: scale 2 and
        // translate 10 on both axes maps (30, 30) back to (10, 10).
        polyTemp[0] = (scaleY * x - skewX * y - transX * scaleY + skewX * transY) / (scaleProduct - skewProduct);
        polyTemp[1] = (x * skewY - y * scaleX + scaleX * transY - transX * skewY) / (skewProduct - scaleProduct);
    }

    /**
     * Fills hsl with hue, saturation and lightness, each from 0 to 1, ignoring alpha; greys get
     * hue and saturation 0. Example: 0xFFFF0000 gives lightness 0.5, saturation 1 / (2 - 1 - 0) =
     * 1 and hue deltaB - deltaG = 0, which hsl2rgb maps back to red. hsl needs at least 3
     * elements.
     */
    public static final void rgb2hsl(int rgb, float[] hsl) {
        float r = ((float) Color.red(rgb)) / 255.0f;
        float g = ((float) Color.green(rgb)) / 255.0f;
        float b = ((float) Color.blue(rgb)) / 255.0f;
        float max = Math.max(Math.max(r, g), b);
        float min = Math.min(Math.min(r, g), b);
        float deltaMax = max - min;
        hsl[2] = (max + min) / 2.0f;
        if (deltaMax == 0.0f) {
            hsl[0] = 0.0f;
            hsl[1] = 0.0f;
            return;
        }
        if (hsl[2] < 0.5f) {
            hsl[1] = deltaMax / (max + min);
        } else {
            hsl[1] = deltaMax / (2.0f - max - min);
        }
        float deltaR = (((max - r) / 6.0f) + (deltaMax / 2.0f)) / deltaMax;
        float deltaG = (((max - g) / 6.0f) + (deltaMax / 2.0f)) / deltaMax;
        float deltaB = (((max - b) / 6.0f) + (deltaMax / 2.0f)) / deltaMax;
        if (r == max) {
            hsl[0] = deltaB - deltaG;
        } else if (g == max) {
            hsl[0] = (deltaR + 0.33333334f) - deltaB;
        } else if (b == max) {
            hsl[0] = (deltaG + 0.6666667f) - deltaR;
        }
        if (hsl[0] < 0.0f) {
            hsl[0] = hsl[0] + 1.0f;
        }
        if (hsl[0] > 1.0f) {
            hsl[0] = hsl[0] - 1.0f;
        }
    }

    /**
     * Writes JPEG at quality 100; on failure the partial file is deleted and false returned. The
     * finally block flushes and closes after the return value is decided, so a failing close is
     * only passed to LOG.E and true still stands.
     */
    public static final boolean saveImage(Bitmap bitmap, String fileName) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            return true;
        } catch (Exception e2) {
            LOG.E("spy", e2.toString());
            File destFile = new File(fileName);
            if (destFile.exists() && destFile.isFile()) {
                destFile.delete();
            }
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    LOG.E("spy", e.toString());
                }
            }
        }
    }

    /**
     * Returns storePath whether or not writing succeeded, since failures only reach LOG.E; ""
     * comes back only for a null context or bitmap.
     */
    public static String saveImageToTmp(Context context, String storePath, Bitmap btm) {
        if (context == null || btm == null) {
            return "";
        }
        File f = new File(storePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            btm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException fnfe) {
            LOG.E("log", fnfe.getMessage());
        } catch (IOException ioe) {
            LOG.E("log", ioe.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    LOG.E("log", e.getMessage());
                }
            }
        }
        return storePath;
    }

    /**
     * Writes one XML-like element per call with no escaping of key and no encoding declaration, in
     * the platform default charset; %f follows the default locale, so some locales write a comma
     * as the decimal mark.
     */
    public static final void saveSetting(OutputStream out, String key, float value) throws IOException {
        out.write(String.format("<float name=\"%s\" value=\"%f\" />\n", new Object[]{key, Float.valueOf(value)}).getBytes());
    }

    /**
     * Same element format for an int, written with %d.
     */
    public static final void saveSetting(OutputStream out, String key, int value) throws IOException {
        out.write(String.format("<int name=\"%s\" value=\"%d\" />\n", new Object[]{key, Integer.valueOf(value)}).getBytes());
    }

    /**
     * A null value writes nothing, so the key is absent rather than empty; markup characters in
     * value are written as they are.
     */
    public static final void saveSetting(OutputStream out, String key, String value) throws IOException {
        if (value != null) {
            out.write(String.format("<string name=\"%s\">%s</string>\n", new Object[]{key, value}).getBytes());
        }
    }

    /**
     * The boolean is written as the literal "true" or "false".
     */
    public static final void saveSetting(OutputStream out, String key, boolean value) throws IOException {
        out.write(String.format("<boolean name=\"%s\" value=\"%s\" />\n", new Object[]{key, value ? "true" : "false"}).getBytes());
    }

    /**
     * Wraps every literal occurrence of keyWords in a coloured font tag and renders through
     * Html.fromHtml; only the keyword is HTML-encoded, so markup in the rest of str is parsed as
     * HTML. An empty keyWords skips the highlight, and a null one throws.
     */
    public static Spanned searchKeyWords2Html(String str, String keyWords) {
        String bodyText = str;
        if (!keyWords.equals("")) {
            bodyText = bodyText.replace(keyWords, "<font color=#e8554d>" + TextUtils.htmlEncode(keyWords) + "</font>");
        }
        return Html.fromHtml(bodyText);
    }

    /**
     * From API 21 the view's background becomes the theme's actionBarItemBackground resource; an
     * attribute that does not resolve leaves resourceId 0, which clears the background. Below 21
     * nothing changes.
     */
    public static void setActionBarBackground(View view, Context context) {
        try {
            if (Build.VERSION.SDK_INT >= 21 && context != null) {
                Resources.Theme theme = context.getTheme();
                if (theme != null) {
                    TypedValue ta = new TypedValue();
                    theme.resolveAttribute(android.R.attr.actionBarItemBackground, ta, true);
                    view.setBackgroundResource(ta.resourceId);
                }
            }
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
        } catch (Throwable e2) {
            LOG.E("log", e2.getMessage());
        }
    }

    /**
     * Sets the first field named fieldName found walking up from obj's class, so only the nearest
     * declaration changes; a missing field is printed to System.err and a failed set goes to
     * LOG.E.
     */
    public static void setField(Object obj, String fieldName, Object value) {
        if (obj != null && !TextUtils.isEmpty(fieldName)) {
            Field f = null;
            Class objClazz = obj.getClass();
            while (f == null && objClazz != null) {
                try {
                    f = objClazz.getDeclaredField(fieldName);
                    if (f != null) {
                        f.setAccessible(true);
                    }
                } catch (Throwable th) {
                }
                if (f == null) {
                    objClazz = objClazz.getSuperclass();
                }
            }
            if (f != null) {
                try {
                    f.set(obj, value);
                } catch (Throwable th2) {
                    LOG.E("log", th2.getMessage());
                }
            } else {
                System.err.print(fieldName + " is not found in " + obj.getClass().getName());
            }
        }
    }

    /**
     * Writes value into every field of that name along the whole superclass chain, silently
     * skipping classes without one or whose field rejects the value.
     */
    public static void setFieldAllClass(Object obj, String fieldName, Object value) {
        if (obj != null && !TextUtils.isEmpty(fieldName)) {
            for (Class cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {
                try {
                    Field field = cls.getDeclaredField(fieldName);
                    if (field != null) {
                        field.setAccessible(true);
                        field.set(obj, value);
                    }
                } catch (Throwable th) {
                }
            }
        }
    }

    /**
     * Acts only on API 21 and only when isMIUI() is false, calling PopupWindow's
     * setWindowLayoutType through reflection; popupWindow must be a PopupWindow, and failures go
     * to LOG.E.
     */
    public static void setPopupWindowLayoutType(Object popupWindow, int layoutType) {
        if (Build.VERSION.SDK_INT == 21) {
            if (!isMIUI()) {
                try {
                    Method method = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", new Class[]{Integer.TYPE});
                    method.setAccessible(true);
                    method.invoke(popupWindow, new Object[]{Integer.valueOf(layoutType)});
                } catch (Throwable e) {
                    LOG.E("setPopupWindowLayoutType", "setPopupWindowLayoutType", e);
                }
            }
        }
    }

    /**
     * A len beyond the text length is ignored; a negative len passes the check, and setSelection's
     * exception is printed and ignored.
     */
    public static void setSelection(EditText et, int len) {
        if (et != null && len <= et.getText().toString().length()) {
            try {
                et.setSelection(len);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * commit() writes synchronously and blocks the calling thread on disk I/O until the write
     * ends; a null settings does nothing.
     */
    @SuppressLint({"ApplySharedPref"})
    public static final void setSetting(SharedPreferences settings, String key, float value) {
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    /**
     * Same synchronous commit for an int value.
     */
    @SuppressLint({"ApplySharedPref"})
    public static final void setSetting(SharedPreferences settings, String key, int value) {
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * Same synchronous commit for a String; a null value removes the key under SharedPreferences'
     * rules.
     */
    @SuppressLint({"ApplySharedPref"})
    public static final void setSetting(SharedPreferences settings, String key, String value) {
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Same synchronous commit for a boolean value.
     */
    @SuppressLint({"ApplySharedPref"})
    public static final void setSetting(SharedPreferences settings, String key, boolean value) {
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * Calls setText only when the text changes, avoiding needless relayout. msg.equals compares a
     * String with the view's CharSequence, so text held as a Spanned never equals it and is always
     * reset.
     */
    public static void setText(TextView textView, String msg) {
        if (msg == null) {
            if (!TextUtils.isEmpty(textView.getText())) {
                textView.setText(msg);
            }
        } else if (!msg.equals(textView.getText())) {
            textView.setText(msg);
        }
    }

    /**
     * Tries to show the keyboard at once; if that is refused and delay is set, tries once more 200
     * ms later on the view's handler and ignores that result. RuntimeExceptions are swallowed.
     */
    public static void showInputMethodManagerKeyStore(final View view, boolean delay) {
        final InputMethodManager imm = (InputMethodManager) ContextUtils.getContext().getSystemService("input_method");
        if (imm != null && view != null) {
            try {
                boolean show = imm.showSoftInput(view, 0);
                if (delay && !show) {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imm.showSoftInput(view, 0);
                        }
                    }, 200);
                }
            } catch (RuntimeException e) {
            }
        }
    }

    /**
     * Each call must be matched by a dismissPopupView call for getCurPopupViewCount to stay
     * accurate.
     */
    public static void showPopupView() {
        mCurPopupViewCount++;
    }

    /**
     * Focus is cleared and requested again first because showSoftInput acts only on the focused
     * view, and focusable-in-touch-mode lets requestFocus succeed in touch mode.
     */
    public static void showVirtualKeyboard(Context paramContext, View paramView) {
        if (paramContext != null && paramView != null) {
            InputMethodManager localInputMethodManager = (InputMethodManager) paramContext.getSystemService("input_method");
            paramView.setFocusableInTouchMode(true);
            paramView.clearFocus();
            paramView.requestFocus();
            localInputMethodManager.showSoftInput(paramView, 0);
        }
    }

    /**
     * Rounds scaledDensity * sp to the nearest pixel, so the user's font scale is included: 14 sp
     * at scaledDensity 3 gives 42.
     */
    public static int sp2px(Context context, float spValue) {
        return (int) ((context.getResources().getDisplayMetrics().scaledDensity * spValue) + 0.5f);
    }

    /**
     * Unit 2 is COMPLEX_UNIT_SP, with the same +1 before truncation as dipToPixel.
     */
    public static final int spToPixel(Context context, int sp) {
        return (int) (TypedValue.applyDimension(2, (float) sp, context.getResources().getDisplayMetrics()) + 1.0f);
    }

    /**
     * null for empty input or a parse failure; SimpleDateFormat is lenient by default, so
     * out-of-range fields roll over instead of failing.
     */
    public static Date stringToDate(String str, String format) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        Date date = null;
        try {
            return new SimpleDateFormat(format).parse(str);
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            return date;
        }
    }

    /**
     * Strings of 13 chars or fewer pass unchanged; longer ones keep the first 10 plus "...", 13
     * chars in all.
     */
    public static String subString13(String str) {
        if (STR.isEmptyNull(str) || str.length() <= 13) {
            return str;
        }
        return str.substring(0, 10) + "...";
    }

    /**
     * Milliseconds to mm:ss with hours folded into minutes: 3723000 ms gives "62:03"; the
     * sub-second rest is truncated.
     */
    public static String timeToMediaString(long time) {
        int hour = (int) (time / 3600000L);
        long remain = time - 3600000 * hour;
        int minute = (int) (remain / 60000L);
        int second = (int) ((remain - 60000 * minute) / 1000L);
        if (hour == 0) {
            return numTo2Str(minute) + ":" + numTo2Str(second);
        }
        return numTo2Str(hour * 60 + minute) + ":" + numTo2Str(second);
    }

    /**
     * Flattens one level only: nested objects and arrays become their JSON text, and
     * JSONObject.NULL becomes the string "null".
     */
    public static Map<String, String> toMap(JSONObject jsonobj) throws JSONException {
        if (jsonobj == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<?> keys = jsonobj.keys();
        while (keys.hasNext()) {
            String key = keys.next().toString();
            map.put(key, jsonobj.get(key).toString());
        }
        return map;
    }

    /**
     * From API 26 the package and channel extras are used, below it the app_package and app_uid
     * extras. If starting the notification settings screen throws, the app details page is opened
     * instead, and an exception there reaches the caller.
     */
    public static void toNotificSettingAct(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 26) {
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getApplicationInfo().packageName);
                intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            } else {
                intent.putExtra("app_package", context.getApplicationInfo().packageName);
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Uri uri = Uri.parse("package:" + context.getApplicationInfo().packageName);
            Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent2);
        }
    }

    /**
     * A null time throws NullPointerException on unboxing.
     */
    public static Date transferLongToDate(String format, Long time) {
        new SimpleDateFormat(format);
        return new Date(time.longValue());
    }

    /**
     * Formats with the given pattern in the default zone; a null time throws NullPointerException.
     */
    public static String transferLongToStringDate(String format, Long time) {
        return new SimpleDateFormat(format).format(new Date(time.longValue()));
    }

    /**
     * Inflates the first len bytes of a zlib stream, header included as the default Inflater
     * expects, 256 bytes at a time. The loop ends at the stream end, or when inflate makes no
     * progress while it needs input or a dictionary, returning what was produced; corrupt data
     * goes to LOG.E and returns null.
     */
    public static byte[] unZip(byte[] src, int len) {
        Inflater decompresser = new Inflater();
        decompresser.setInput(src, 0, len);
        byte[] data = new byte[256];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            while (!decompresser.finished()) {
                int count = decompresser.inflate(data, 0, data.length);
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    break;
                }
                output.write(data, 0, count);
            }
            decompresser.end();
            return output.toByteArray();
        } catch (DataFormatException e2) {
            LOG.E("log", e2.getMessage());
        } finally {
            try {
                output.close();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Scans two-byte units from off and returns the byte length before the first 00 00 pair at an
     * even distance from off: 41 00 42 00 00 00 from 0 gives 4. Without such a pair it returns
     * length - off, and with an odd remaining length the last check reads past the end and throws.
     */
    public static final int unicodeFromByte(byte[] buf, int off) {
        if (buf == null) {
            return 0;
        }
        int i = 0;
        int n = buf.length;
        while (i + off < n) {
            if (buf[i + off] == (byte) 0 && buf[(i + 1) + off] == (byte) 0) {
                return i;
            }
            i += 2;
        }
        return i;
    }

    /**
     * Form encoding: spaces become + and UTF-8 bytes are percent-escaped; null passes through
     * unchanged.
     */
    public static final String urlEncode(String utf8) {
        if (utf8 == null) {
            return utf8;
        }
        try {
            utf8 = URLEncoder.encode(utf8, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return utf8;
    }

    /**
     * Creates missing parent directories, then overwrites the file with contentString in the
     * platform default charset; false on any failure. filePath needs a directory part, since
     * getParentFile gives null for a bare name and the parent check runs outside the try.
     */
    public static boolean writeString(String filePath, String contentString) {
        File toFile = new File(filePath);
        File parent = toFile.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        OutputStream os = null;
        try {
            if (!toFile.exists()) {
                toFile.createNewFile();
            }
            os = new FileOutputStream(toFile);
            os.write(contentString.getBytes());
            return true;
        } catch (Exception e2) {
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Milliseconds to add to the phone clock to get the server clock, set by setServerTime.
     */
    private static long sServerTimeOffset;
    /**
     * False until setServerTime runs once in this process; nothing here resets it.
     */
    private static boolean sServerTimeKnown;

    /** Takes the server's clock (from a response) so getServerTimeOrPhoneTime follows it. */
    public static void setServerTime(long serverTimeMillis) {
        // Keeping an offset rather than the server time lets later reads advance with the phone
        // clock; a later change to the phone clock shifts them by the same amount.
        sServerTimeOffset = serverTimeMillis - System.currentTimeMillis();
        sServerTimeKnown = true;
    }

    /** The server's time, or 0 while it is not known. */
    public static long getServerTime() {
        return sServerTimeKnown ? System.currentTimeMillis() + sServerTimeOffset : 0;
    }

    /** True while the server's time is not known (the phone's clock may be off). */
    public static boolean isServerTimeException() {
        return !sServerTimeKnown;
    }

    /**
     * Phone time until the offset is known, then server-adjusted time; unlike getServerTime it
     * never returns 0.
     */
    public static long getServerTimeOrPhoneTime() {
        return System.currentTimeMillis() + (sServerTimeKnown ? sServerTimeOffset : 0);
    }

    /** The small icon of the app's notifications: the app's icon. */
    public static int getNotificationIconId() {
        // An icon id of 0 means the application declares none, so the platform's stat_notify_more
        // drawable is used.
        int icon = com.torbedor.iReader.app.APP.getAppContext().getApplicationInfo().icon;
        return icon != 0 ? icon : android.R.drawable.stat_notify_more;
    }

    /** An avatar address as the server sends it, made loadable: a scheme-less ("//host/...") one gets https. */
    public static String convertAvatar(String avatar) {
        // Other values, null and addresses that already have a scheme included, come back
        // unchanged.
        return avatar != null && avatar.startsWith("//") ? "https:" + avatar : avatar;
    }

    /**
     * The reading time recorded today (ExperienceReadTimeUploader keeps "&lt;millis&gt;,&lt;total&gt;" under
     * today_read_time_tag); 0 when the record is from another day.
     */
    public static int getTodayReadingTime() {
        // A missing comma, non-numeric parts or any other parse error gives 0; the day check uses
        // year and day of year in the default time zone.
        String tag = com.torbedor.iReader.DB.SPHelper.getInstance().getString("today_read_time_tag", null);
        if (TextUtils.isEmpty(tag)) return 0;
        try {
            String[] parts = tag.split(",");
            java.util.Calendar saved = java.util.Calendar.getInstance();
            saved.setTimeInMillis(Long.parseLong(parts[0]));
            java.util.Calendar now = java.util.Calendar.getInstance();
            boolean today = saved.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)
                    && saved.get(java.util.Calendar.DAY_OF_YEAR) == now.get(java.util.Calendar.DAY_OF_YEAR);
            return today ? Integer.parseInt(parts[1]) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isEmpty(java.util.Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Reports a click behaviour event. */
    public static void clickEvent(com.torbedor.iReader.Platform.Collection.behavior.EventMapData data) {
        com.torbedor.iReader.Platform.Collection.behavior.BEvent.clickEvent(data, true, null);
    }

    /** Reports an exposure behaviour event. */
    public static void showEvent(com.torbedor.iReader.Platform.Collection.behavior.EventMapData data) {
        com.torbedor.iReader.Platform.Collection.behavior.BEvent.showEvent(data, true, null);
    }

    /** Describes the view for accessibility (and UI tests). */
    public static void setContentDesc(View view, String desc) {
        if (view != null) view.setContentDescription(desc);
    }

    /**
     * GONE also removes the views from layout; nulls are skipped, unlike disableView, which stops
     * at the first one.
     */
    public static void hideView(View... views) {
        for (View v : views) {
            if (v != null) v.setVisibility(View.GONE);
        }
    }

    /**
     * VISIBLE for each non-null view, skipping nulls.
     */
    public static void showViews(View... views) {
        for (View v : views) {
            if (v != null) v.setVisibility(View.VISIBLE);
        }
    }

    /** The colour as drawn in night mode (dimmed by a third), or as it is by day. */
    public static int getNightColor(int color) {
        // Integer arithmetic truncates: red 200 becomes 400 / 3 = 133, and alpha is kept.
        if (!com.torbedor.iReader.plugin.PluginRely.getEnableNight()) return color;
        return Color.argb(Color.alpha(color), Color.red(color) * 2 / 3, Color.green(color) * 2 / 3, Color.blue(color) * 2 / 3);
    }

    /** The shade laid over images at night. */
    private static final int NIGHT_DIM = 0x66000000;

    /** The filter that dims images in night mode, null by day. */
    public static android.graphics.ColorMatrixColorFilter getNightModeColorFilter() {
        if (!com.torbedor.iReader.plugin.PluginRely.getEnableNight()) return null;
        // The colours keep what NIGHT_DIM's shade would leave of them.
        float keep = 1f - Color.alpha(NIGHT_DIM) / 255f;
        android.graphics.ColorMatrix matrix = new android.graphics.ColorMatrix();
        // With NIGHT_DIM's alpha 0x66 = 102, keep is 1 - 102/255 = 0.6, so red, green and blue
        // drop to 60% while alpha is scaled by 1.
        matrix.setScale(keep, keep, keep, 1f);
        return new android.graphics.ColorMatrixColorFilter(matrix);
    }

    /**
     * Accepts text whose first JSON value is an object or an array, so unlike isJsonString arrays
     * count too; text after that first value is not examined, and empty or malformed text gives
     * false.
     */
    public static boolean isJson(String text) {
        if (text == null) return false;
        try {
            Object value = new org.json.JSONTokener(text).nextValue();
            return value instanceof JSONObject || value instanceof org.json.JSONArray;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Inches to pixels on this screen. */
    public static int inToPixel(Context context, float inches) {
        // Inches times xdpi, truncated: 0.5 inch at 320 xdpi gives 160.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, inches, context.getResources().getDisplayMetrics());
    }

    /**
     * Inverse of inToPixel using the same horizontal xdpi, without truncation.
     */
    public static float pixelToIn(Context context, float pixels) {
        return pixels / context.getResources().getDisplayMetrics().xdpi;
    }

    /**
     * Unrounded dp to px with the application context's density.
     */
    public static float dipToPixel4(float dip) {
        return dip * getDensity();
    }

    public static float getDensity() {
        return ContextUtils.getContext().getResources().getDisplayMetrics().density;
    }

    /** A text file of the app's assets, null when it can't be read. */
    public static String readStringFromAssets(String name) {
        InputStream in = null;
        try {
            in = ContextUtils.getContext().getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            // Decoding happens only after all bytes are read, so multi-byte characters split
            // across buffer reads stay intact.
            return new String(out.toByteArray(), UTF_8);
        } catch (IOException e) {
            LOG.e(e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Flag 0 hides the keyboard however it was opened; nulls in the list are skipped, and nothing
     * happens for a null list or a missing input service.
     */
    public static void hideSoftKeyboard(Context context, List<View> views) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null || views == null) return;
        for (View v : views) {
            if (v != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /** An oval: fillColor inside, a strokeWidth line of strokeColor around (none when 0). */
    public static GradientDrawable getShapeOvalBg(int strokeWidth, int strokeColor, int fillColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** 3723000 -> "01:02:03" (minutes and seconds alone below an hour: "02:03"). */
    public static String millisecondsConvertToHMS(long millis) {
        long seconds = millis / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long sec = seconds % 60;
        // Locale.US keeps ASCII digits whatever the device locale is.
        return h > 0 ? String.format(java.util.Locale.US, "%02d:%02d:%02d", h, m, sec)
                : String.format(java.util.Locale.US, "%02d:%02d", m, sec);
    }

    /**
     * Case-insensitive match of Build.MANUFACTURER against the literal.
     */
    public static boolean isVivoPhone() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The system's screen brightness, 0 to 255. */
    public static int getSystemBrightness() {
        // 125 comes back when the setting cannot be read.
        return android.provider.Settings.System.getInt(ContextUtils.getContext().getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    /**
     * The platform dimen's size, reported whether or not a bar is shown; 0 when the resource does
     * not exist.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Whether the app may draw over other apps (the eye-protection layer needs it). */
    public static boolean hasOverlayPermission() {
        // Below API 23 no runtime check exists, so true is returned without asking.
        return Build.VERSION.SDK_INT < 23 || android.provider.Settings.canDrawOverlays(ContextUtils.getContext());
    }

    /** Takes the view off its parent. */
    public static void removeView(View view) {
        // Does nothing for null or for a view whose parent is not a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Dims the image in night mode (the app's night setting). */
    public static void setNightModeImageResource(android.widget.ImageView view) {
        setNightModeImageResource(view, com.torbedor.iReader.plugin.PluginRely.getEnableNight());
    }

    public static void setNightModeImageResource(android.widget.ImageView view, boolean night) {
        if (view == null) return;
        // SRC_ATOP lays NIGHT_DIM, black at 0x66/255 = 40% alpha, only over the image's opaque
        // pixels, so transparent areas stay clear; null removes the filter by day.
        view.setColorFilter(night ? new android.graphics.PorterDuffColorFilter(NIGHT_DIM, android.graphics.PorterDuff.Mode.SRC_ATOP) : null);
    }

    /** A filled round rectangle whose corners (top left, top right, bottom right, bottom left) have their own radius. */
    public static Drawable getShapeRoundBg(float topLeft, float topRight, float bottomRight, float bottomLeft, int colorBg) {
        // Each radius appears twice because GradientDrawable takes an x and a y radius per corner.
        return getShapeRoundBg(0, 0, new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft}, colorBg);
    }

    /** Keeps a web view's pages from reaching other files through file URLs. */
    public static void fixWebView(android.webkit.WebView webView) {
        if (webView == null) return;
        android.webkit.WebSettings settings = webView.getSettings();
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    /** The content description of a settings switch row (laid on its view when bound). */
    public static void setContentDesc(com.torbedor.iReader.setting.ui.PreferenceSwitch pref, String desc) {
        if (pref != null) pref.setContentDesc(desc);
    }

    /** The height of Meizu's smart bar under the content (a Meizu system dimension); 0 on other phones. */
    public static int getMZSmartBarHeight() {
        if (!"Meizu".equalsIgnoreCase(Build.MANUFACTURER)) return 0;
        android.content.res.Resources res = com.torbedor.iReader.app.APP.getAppContext().getResources();
        int id = res.getIdentifier("mz_action_button_min_height", "dimen", "android");
        return id == 0 ? 0 : res.getDimensionPixelSize(id);
    }

    /** Gives a dialog's own content view (set in place of the message) the margins of the alert's message area. */
    public static void applyAlertDialogCenterMargin(android.view.View view) {
        if (view == null) return;
        // 24 dp at the sides and 12 dp top and bottom, rounded through dipToPixel2; this replaces
        // any padding the view already had.
        int side = dipToPixel2(24);
        int vertical = dipToPixel2(12);
        view.setPadding(side, vertical, side, vertical);
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** The background of a tappable list row: a light grey while pressed, clear otherwise. */
    public static android.graphics.drawable.Drawable getItemBackground() {
        android.graphics.drawable.StateListDrawable drawable = new android.graphics.drawable.StateListDrawable();
        // 0x0D000000 is black at alpha 13, about 5%; the pressed state is added first because the
        // first matching set wins.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new android.graphics.drawable.ColorDrawable(0x0D000000));
        drawable.addState(new int[]{}, new android.graphics.drawable.ColorDrawable(0x00000000));
        return drawable;
    }

    /**
     * Turns the system's accessibility manager off for a WebView's context on Android 4.2 (API 17), where a WebView
     * created while accessibility is on keeps its context alive; other versions are left as they are.
     */
    public static void disableAccessibility(Context context) {
        if (Build.VERSION.SDK_INT != 17 || context == null) return;
        try {
            android.view.accessibility.AccessibilityManager am = (android.view.accessibility.AccessibilityManager)
                    context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am != null && am.isEnabled()) {
                java.lang.reflect.Method setState = am.getClass().getDeclaredMethod("setState", int.class);
                setState.setAccessible(true);
                setState.invoke(am, 0);
            }
        } catch (Throwable e) {
            LOG.E("Util", "disableAccessibility: " + e);
        }
    }

    /** Whether a file can be written in the work folder, for error reports ("testWriteFile=true"). */
    public static String testWriteFile() {
        String path = com.torbedor.iReader.app.PATH.getWorkDir() + ".write_test";
        boolean ok = FILE.writeFile("1".getBytes(), path);
        // The probe file is deleted whether or not the write succeeded.
        FILE.delete(path);
        return "testWriteFile=" + ok;
    }

    /* The reading screen's helpers: eye protection, the engine's key and touch codes, chapter downloads, the storage card. */

    /** Turns the eye protection (the screen filter) on or off and keeps the choice. */
    public static void changeProtectEyesMIUILocal(boolean useProtect) {
        changeProtectEyes(useProtect);
    }

    /** Applies the kept eye-protection choice again (after the screen came back). */
    public static void forceChangeProtectEyesMIUILocal() {
        // Reads mProtectEyes back from the reading config and passes it through changeProtectEyes,
        // so the filter service is started or stopped to match the stored choice.
        changeProtectEyes(com.torbedor.iReader.read.Config.ConfigMgr.getInstance().getReadConfig().mProtectEyes);
    }

    /** The engine takes Android's key codes as they are. */
    public static int getJNIKeyEventCode(android.view.KeyEvent event) {
        return event.getKeyCode();
    }

    /** The engine's key actions: 0 down, 1 up (Android's values). */
    public static int getJNIKeyEventAction(android.view.KeyEvent event) {
        return event.getAction();
    }

    /** The engine's touch actions: 0 down, 1 up, 2 move, 3 cancel (Android's masked values). */
    public static int getJNIMotionEventAction(android.view.MotionEvent event) {
        return event.getActionMasked();
    }

    /** Whether a chapter download of the book is running. */
    public static boolean hasTask(com.torbedor.iReader.read.Book.BaseBook book) {
        if (book == null || book.getBookItem() == null) {
            return false;
        }
        com.torbedor.iReader.read.Book.BookItem item = book.getBookItem();
        // True when either side reports work for this book: the book cache manager for the
        // serialized-epub chapter key built from the book id, or the EBK3 download key for the
        // book's file.
        return db.BookCacheManager.getInstance().hasTask(
                com.torbedor.iReader.core.serializedEpub.SerializedEpubHelper.getChapDownloadKey(String.valueOf(item.mBookID)))
                || com.torbedor.iReader.core.ebk3.EBK3ChapDownloadKey.getInstance().isDownloading(item.mFile);
    }

    /** Whether a chapter of the online book is not on the device yet. */
    public static boolean hasNeedDownChap(com.torbedor.iReader.read.Book.BaseBook book) {
        if (book == null || book.getBookItem() == null || book.getBookItem().mBookID <= 0) {
            return false;
        }
        int bookId = book.getBookItem().mBookID;
        boolean epub = book.isZyEpub();
        // Checks chapters 1 to getChapterCount() in order and stops at the first missing file,
        // choosing the epub or plain chapter path by isZyEpub; books without a positive id give
        // false.
        for (int chap = 1; chap <= book.getChapterCount(); chap++) {
            String path = epub ? com.torbedor.iReader.app.PATH.getSerializedEpubChapPathName(bookId, chap)
                    : com.torbedor.iReader.app.PATH.getChapPathName(bookId, chap);
            if (!new java.io.File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Says so and returns true when the storage card cannot be used. */
    public static boolean toastSdcard() {
        // Only the MEDIA_MOUNTED state counts as usable, so a read-only card also shows the toast.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            return false;
        }
        com.torbedor.iReader.app.APP.showToast("存储卡不可用，请检查后重试");
        return true;
    }

    /** Shows the cover at url in view: at once when it is kept on the device, else fetched and faded in. */
    public static void setCover(com.torbedor.iReader.ui.view.AnimImageView view, String url) {
        if (view != null) {
            // The setter is passed as the callback, so the fetched flag from loadCover reaches
            // setImageBitmap(bitmap, fetched).
            loadCover(url, view::setImageBitmap);
        }
    }

    /** setCover for the batch screens' covers (CoverView). */
    public static void setCover(com.torbedor.iReader.batch.ui.view.CoverView view, String url) {
        if (view != null) {
            loadCover(url, view::setImageBitmap);
        }
    }

    /** setCover for the share cards' covers and avatars (MultiShapeView). */
    public static void setCover(final com.torbedor.iReader.ui.view.MultiShapeView view, String url) {
        if (view != null) {
            // MultiShapeView gets only the bitmap; the fetched flag is dropped.
            loadCover(url, (bitmap, fetched) -> view.setImageBitmap(bitmap));
        }
    }

    /** Hands show the picture at url and whether it was fetched (to fade it in); nothing when there is none. */
    private static void loadCover(String url, final java.util.function.BiConsumer<Bitmap, Boolean> show) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The cache key comes from FileDownloadConfig's hash of the url, so the same url always
        // maps to the same key.
        String key = com.torbedor.iReader.fileDownload.FileDownloadConfig.getDownloadFullIconPathHashCode(url);
        com.torbedor.iReader.cache.VolleyLoader.getInstance().get(url, key, new com.torbedor.iReader.cache.ImageListener() {
            @Override
            public void onResponse(com.torbedor.iReader.cache.ImageContainer container, boolean isImmediate) {
                // !isImmediate is passed on as the fetched flag; bitmaps that BitmapUtil.isInvalid
                // rejects are not shown.
                if (!BitmapUtil.isInvalid(container.mBitmap)) {
                    show.accept(container.mBitmap, !isImmediate);
                }
            }

            // Errors are ignored, leaving whatever the view showed before.
            @Override
            public void onErrorResponse(com.torbedor.iReader.cache.base.ErrorVolley error) {
            }
        });
    }
}
