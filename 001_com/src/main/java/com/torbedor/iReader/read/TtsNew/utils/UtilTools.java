/*
 * Static helpers for the listening (TTS) feature. They map stored speech-speed values to speed
 * labels, and keep the current TTS session as JSON under "sp_tts_all" in SPHelperTemp, dropping it
 * once its book file is gone. They also extract zip archives, format durations, and crop bitmaps
 * with rounded corners. The tips gate keeps a "date-count-firstTimestamp" string under
 * "key_day_tts_tips_new": isCanShowTTSTips reads it, and isShowTTSTips then calls
 * saveTTSShowDayAndTimes to update it. Static state (the speed maps, speeds and df) is filled once
 * at class load and shared by every caller.
 */
package com.torbedor.iReader.read.TtsNew.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalmevel.BitmapFactoryReplace;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.bean.TTSSaveBean;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UtilTools {

    /**
     * Speed-value-to-label table for plugins at version 376 or later; below Android M it ends up
     * identical to mapSpeedRealToShow_low_376, because the two extra entries are added only on M
     * and above.
     */
    public static SparseArray<String> mapSpeedRealToShow = new SparseArray<>();
    /**
     * 低版本插件（版本号小于 376）使用的语速映射，不包含 2.5X / 3.0X
     */
    public static SparseArray<String> mapSpeedRealToShow_low_376 = new SparseArray<>();

    static {
        mapSpeedRealToShow.put(1, "0.5X");
        mapSpeedRealToShow_low_376.put(1, "0.5X");
        mapSpeedRealToShow.put(20, "0.75X");
        mapSpeedRealToShow_low_376.put(20, "0.75X");
        mapSpeedRealToShow.put(50, "1.0X");
        mapSpeedRealToShow_low_376.put(50, "1.0X");
        mapSpeedRealToShow.put(58, "1.25X");
        mapSpeedRealToShow_low_376.put(58, "1.25X");
        mapSpeedRealToShow.put(73, "1.5X");
        mapSpeedRealToShow_low_376.put(73, "1.5X");
        mapSpeedRealToShow.put(83, "1.75X");
        mapSpeedRealToShow_low_376.put(83, "1.75X");
        mapSpeedRealToShow.put(100, "2.0X");
        mapSpeedRealToShow_low_376.put(100, "2.0X");
        // The 2.5X and 3.0X entries (keys 125 and 150) exist only from Android M up, so
        // getShowSpeed can return them only on those devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //2. 2.5 3.0 范围在1 - 150
            mapSpeedRealToShow.put(125, "2.5X");
            mapSpeedRealToShow.put(150, "3.0X");
        }
    }

    /**
     * Returns true for M itself and every older SDK level.
     */
    public static boolean isLowVersion() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }

    /**
     * The seven keys common to both speed maps; getShowSpeed snaps unknown values only to these,
     * so 125 and 150 are never chosen as the nearest match.
     */
    private static final int[] speeds = {1, 20, 50, 58, 73, 83, 100};

    /**
     * The plugin version is read as a float defaulting to 0, so if no version was ever stored the
     * low map without 2.5X/3.0X is used.
     */
    public static SparseArray<String> getTTSMapSpeedRealToShow() {
        return SPHelperTemp.getInstance().getFloat("tts_plug_version", 0.0F) < 376.0F ? mapSpeedRealToShow_low_376
                : mapSpeedRealToShow;
    }

    /**
     * Returns the label for a stored speed, snapping unknown values to the nearest entry of speeds
     * and persisting that snapped value through the read config. Example: real 30 has distances
     * 29, 10, 20 to 1, 20, 50, so it becomes 20 and returns "0.75X". On a tie such as 35 (15 to
     * both 20 and 50) the strict < keeps the lower speed.
     */
    public static String getShowSpeed(int real) {
        SparseArray<String> map = getTTSMapSpeedRealToShow();
        if (map.get(real) != null) {
            return map.get(real);
        } else {//如果不满足 就去匹配最相近的
            int index = 0;
            float value = Math.abs(real - speeds[0]);//speeds是要支持的语速
            for (int i = 1; i < speeds.length; i++) {
                float temp = Math.abs(real - speeds[i]);
                if (temp < value) {
                    value = temp;
                    index = i;
                }
            }
            // Side effect: the config is rewritten, so the next call with the same config value
            // hits the map directly.
            ConfigMgr.getInstance().getReadConfig().changeTTSSpeedTo(speeds[index]);//将不满足的语速改为满足档位的值
            return map.get(speeds[index]);
        }
    }

    /**
     * Delegates to baiduToRealSpeed; the result is a one-decimal multiplier string without the "X"
     * suffix.
     */
    public static String toRealSpeed(int realTTSSpeed) {
        return baiduToRealSpeed(realTTSSpeed);
    }

    /**
     * Shared one-decimal formatter used by baiduToRealSpeed with DecimalFormat's default half-even
     * rounding.
     */
    public static DecimalFormat df = new DecimalFormat("0.0");

    /**
     * Piecewise linear mapping with its two pieces meeting at 50 → 1.0. Examples: 0 → 0.5; 50 → (5
     * + 5) / 10 = 1.0; 100 → (18 - 3 + 5) / 10 = 2.0; 73 → (13.14 - 3 + 5) / 10 = 1.514, formatted
     * "1.5".
     */
    private static String baiduToRealSpeed(int realTTSSpeed) {
        double speedShow;
        if (realTTSSpeed <= 50) {
            speedShow = (realTTSSpeed * 5.0 / 50.0 + 5) / 10.0;
        } else {
            speedShow = (realTTSSpeed * 9.0 / 50.0 - 3.0 + 5) / 10.0;
        }
        return df.format(speedShow);
    }


    /**
     * When either array is null the other is returned as is (possibly null); otherwise a new array
     * of combined length holds first's elements followed by second's.
     */
    public static <T> T[] concat(T[] first, T[] second) {
        if (null == first) {
            return second;
        }
        if (null == second) {
            return first;
        }
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }


    /**
     * 24 * 3600 * 1000 = 86,400,000 still fits in int arithmetic before widening to long.
     */
    public static final long HOUR_TIMEMILLSECONDS = 24 * 3600 * 1000; //一天的毫秒数

    /**
     * Overwrites any previously saved session; only one TTS session record exists at a time.
     */
    public static void saveTTSBeanToSp(TTSSaveBean ttsSaveBean) {
        SPHelperTemp.getInstance().setString("sp_tts_all", JSON.toJSON(ttsSaveBean).toString());
    }

    /**
     * Returns null when nothing is saved, or when the saved filePath no longer exists on disk; in
     * that case the record is also cleared so later calls skip the check.
     */
    public static TTSSaveBean getTTSBeanFromSp() {
        if (TextUtils.isEmpty(SPHelperTemp.getInstance().getString("sp_tts_all", ""))) {
            return null;
        }
        TTSSaveBean data = JSON.parseObject(SPHelperTemp.getInstance().getString("sp_tts_all", ""), TTSSaveBean.class);
        if (data != null && !FILE.isExist(data.getFilePath())) {
            clearTTSBean();
            LOG.D("TTS_check", "本地文件已被删除，则清除本地记录的 tts 信息 ");
            data = null;
        }
        return data;
    }


    /**
     * 8 KB copy buffer; one buffer is reused for every entry in unzip.
     */
    public static final int BUF_SIZE = 8 * 1024;

    /**
     * 解压Zip包到输出目录
     *
     * @param zipFile    zip文件路径
     * @param desDir     输出目录
     * @param overwrite  是否覆盖原有文件
     */
    public static boolean unzip(String zipFile, String desDir, boolean overwrite) {
        // startzip turns false on any exception, and zipend turns true after the first entry
        // completes; unzip succeeds only when both hold, so an empty archive returns false.
        byte[] buffer = new byte[BUF_SIZE];
        boolean startzip = true;
        boolean zipend = false;
        try {
            File inputFile = new File(zipFile);
            InputStream inputStream = null;
            inputStream = new FileInputStream(inputFile);
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            ZipEntry entry = null;
            while ((entry = zipInputStream.getNextEntry()) != null) {

                String fileName = entry.getName();
                try {
                    // Directory parts of the entry name are dropped, so every file lands directly
                    // in desDir; two entries with the same base name map to the same target file.
                    // String.split drops trailing empty strings, so a directory entry "a/b/"
                    // becomes "b".
                    if (fileName.contains("/")) {
                        String[] s = fileName.split("/");
                        fileName = s[s.length - 1];
                    }
                    File file = new File(desDir + File.separator + fileName);
                    if (!entry.isDirectory()) {

                        boolean exist = file.exists();
                        // With overwrite the old file is deleted and recreated empty; a file that
                        // does not exist gets its parent directories created first.
                        if (overwrite && exist) {
                            file.delete();
                            file.createNewFile();
                        }
                        if (!exist) {
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                        }

                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        int readLen = 0;
                        // ZipInputStream.read returns -1 at the end of the current entry, not of
                        // the archive, so this loop copies exactly one entry.
                        while ((readLen = zipInputStream.read(buffer, 0, BUF_SIZE)) != -1) {
                            fileOutputStream.write(buffer, 0, readLen);
                        }
                        fileOutputStream.close();
                    } else {
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                    }
                    zipend = true;
                } catch (IOException e) {
                    LOG.e(e);
                    startzip = false;
                    break;
                }
            }
            zipInputStream.close();
            inputStream.close();
        } catch (Exception e) {
            LOG.e(e);
            startzip = false;
        }
        if (startzip == true && zipend == true) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Plain field copy into a new bean; nothing is validated or saved, so callers pass the result
     * to saveTTSBeanToSp to persist it.
     */
    public static TTSSaveBean createTTSBean(int nBookID, String filePath, String curPos, int chapterIndex, String chapterName, boolean isForbid, String bookCoverPath) {
        TTSSaveBean ttsSaveBean = new TTSSaveBean();
        ttsSaveBean.setBookID(nBookID);
        ttsSaveBean.setFilePath(filePath);
        ttsSaveBean.setCurChapterIndex(chapterIndex);
        ttsSaveBean.setCurPositon(curPos);
        ttsSaveBean.setCurChapterName(chapterName);
        ttsSaveBean.setForbid(isForbid);
        ttsSaveBean.setBookCoverPath(bookCoverPath);
        return ttsSaveBean;
    }


    /**
     * True only when called on the thread running the main looper; a thread without a looper gets
     * null from myLooper and so false.
     */
    public static boolean isInMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * LinkedHashMap exposes no direct tail access here, so every entry is walked (linear time); an
     * empty map yields null. Under insertion order the tail is the newest entry.
     */
    public static <K, V> Map.Entry<K, V> getTail(LinkedHashMap<K, V> map) {
        Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
        Map.Entry<K, V> tail = null;
        while (iterator.hasNext()) {
            tail = iterator.next();
        }
        return tail;
    }

    /**
     * 毫秒转换为分钟数
     */
    public static int convertToMinutes(long time) {
        // Integer division truncates: 119,999 ms gives 1 minute.
        return (int) (time / 60000L);
    }

    /**
     * 转换毫秒成 小时：分钟：秒
     */
    public static StringBuilder millisecondsConvertToHMS(long time) {
        // Example: 3,725,000 ms → 3725 s → "01:02:05". Each part is zero-padded to two digits, and
        // hours are not capped, so 100 hours prints "100".
        StringBuilder HMStr = new StringBuilder();
        long tempTime = time / 1000;//out 秒
        long hour = tempTime / 3600;
        if (hour < 10) {
            HMStr.append(0);
            HMStr.append(hour);
        } else {
            HMStr.append(hour);
        }

        HMStr.append(":");
        int minutes = (int) ((tempTime) % 3600 / 60);
        if (minutes < 10) {
            HMStr.append(0);
            HMStr.append(minutes);
        } else {
            HMStr.append(minutes);
        }
        HMStr.append(":");
        int second = (int) (tempTime % 60);
        if (second < 10) {
            HMStr.append(0);
            HMStr.append(second);
        } else {
            HMStr.append(second);
        }
        return HMStr;
    }

    /**
     * 转换毫秒成 小时数（保留一位小数，四舍五入）
     */
    public static String millisecondsConvertToHours(long time) {
        DecimalFormat format = new DecimalFormat("0.0");
        format.setRoundingMode(RoundingMode.HALF_UP);
        // Float arithmetic with half-up rounding: 5,400,000 ms → 1.5 → "1.5"; 5,580,000 ms → 1.55
        // hours, which in float may print "1.5" or "1.6".
        return format.format(time / 1000.0F / 3600.0F);
    }

    /**
     * 转换毫秒成 分钟：秒
     */
    public static StringBuilder millisecondsConvertToMS(long time) {
        // Minutes are not wrapped at 60, so 3,725,000 ms gives "62:05"; seconds are truncated, not
        // rounded.
        StringBuilder HMStr = new StringBuilder();
        int minutes = (int) (time / 1000 / 60);
        if (minutes < 10) {
            HMStr.append(0);
            HMStr.append(minutes);
        } else {
            HMStr.append(minutes);
        }
        HMStr.append(":");
        int second = (int) (time / 1000 % 60);
        if (second < 10) {
            HMStr.append(0);
            HMStr.append(second);
        } else {
            HMStr.append(second);
        }
        return HMStr;
    }

    /**
     * 正常语速时，朗读 words 个字所需要的时间（毫秒）
     *
     * @param words
     */
    public static int getWordsPlayTimes(int words) {
        // 平均每个字按 0.22 秒计算
        return (int) (Math.round(words * 0.22 * 1000));
    }

    /**
     * 按每分钟 220 字计算，朗读 real 个字所需的分钟数
     *
     * @param real
     */
    public static int getTimesPlayWordsWithSpeed(int real) {
        // Rounds half up to whole minutes: 330 words → 1.5 → 2, and 100 words → 0.45 → 0.
        return (int) Math.round(real / 220.0);
    }

    /**
     * 判断是否展示听书 tips，展示时记录展示的日期和次数
     */
    public static boolean isShowTTSTips(BaseBook baseBook) {
        // A book without a file path never shows tips and leaves the stored counter untouched.
        if (baseBook == null || baseBook.getBookItem() == null || TextUtils.isEmpty(baseBook.getBookItem().mFile)) {
            return false;
        }
        boolean canShow = isCanShowTTSTips(baseBook.getBookItem().mFile, baseBook.getBookItem().mBookID);
        // Recording happens only when the tip is actually shown, so the daily count tracks real
        // displays.
        if (canShow) {
            saveTTSShowDayAndTimes();
        }
        return canShow;
    }

    /**
     * 展示听按钮
     *
     * @param baseBook
     */
    public static boolean isShowListen(BaseBook baseBook) {
        if (baseBook == null || baseBook.getBookItem() == null) {
            return false;
        }
        // Shows the listen button only when TTSEntryUtils reports this book (matched by file path
        // and ID) is not in its play, pause or stop state.
        return !TTSEntryUtils.isCurrentBookIsInTTSPlay_Pause_Stop(baseBook.getBookItem().mFile, baseBook.getBookItem().mBookID);
    }

    /**
     * 首次听书 Tips 展示间隔判断 是否满足下次展示
     */
    public static boolean isCanShowTTSTips(String bookPath, int bookID) {
        if (!TTSEntryUtils.isCurrentBookTTSPlaying(bookPath, bookID)) {//当前书籍未在听书时不展示
            return false;
        }
        boolean canShow = false;
        // Stored format is "yyyyMMdd-count-firstShowMillis" as written by saveTTSShowDayAndTimes;
        // indexes 0, 1 and 2 below rely on that order.
        String sp_tts_tips = SPHelperTemp.getInstance().getString("key_day_tts_tips_new", "");
        if (TextUtils.isEmpty(sp_tts_tips)) {//首次显示
            canShow = true;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            long time = System.currentTimeMillis();
            String currTime = sdf.format(new Date(time));
            String[] strings = sp_tts_tips.split("-");
            // 以第一次显示的时间戳为基准，间隔超过6天，不显示
            String lastShowTimeStamp = strings[2];
            long interval = time - Long.parseLong(lastShowTimeStamp);
            // Whole days elapsed, truncated: 6 days 23 hours still counts as 6 and passes, while 7
            // full days or more blocks the tip for good.
            int time2Days = (int) (interval / HOUR_TIMEMILLSECONDS);
            if (time2Days > 6) {
                return false;
            }
            //同时每天最多展示3次；
            String date = strings[0];//最近显示的那天
            int times = Integer.parseInt(strings[1]);//当天已经显示了几次
            // A new calendar day always allows a display; on the same day only counts 0 to 2 allow
            // one, giving at most three a day.
            if (!currTime.equals(date) || times < 3) {
                canShow = true;
            }
        }
        return canShow;
    }

    /**
     * 保存 听书tips 境况
     */
    private static void saveTTSShowDayAndTimes() {
        // Keeps the first-show timestamp from the first record forever, so isCanShowTTSTips
        // measures its window from the first display. The count resets to 1 on a new day and
        // otherwise goes up by one.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
        long time = System.currentTimeMillis();
        String currTime = df.format(new Date(time));
        String sp_tts_tips = SPHelperTemp.getInstance().getString("key_day_tts_tips_new", "");
        String date;
        int times;
        String firstShowTime;
        if (TextUtils.isEmpty(sp_tts_tips)) {//首次显示
            date = currTime;
            times = 1;
            firstShowTime = String.valueOf(System.currentTimeMillis());
        } else {
            String[] strings = sp_tts_tips.split("-");
            firstShowTime = strings[2];
            if (currTime.equals(strings[0])) {
                date = currTime;
                times = Integer.parseInt(strings[1]);
                times += 1;
            } else {
                date = currTime;
                times = 1;
            }
        }
        SPHelperTemp.getInstance().setString("key_day_tts_tips_new", date + "-" + times + "-" + firstShowTime);
    }

    public static void clearTTSBean() {
        // The stack trace is logged so the caller that wiped the saved session can be traced.
        LOG.D("TTS_check", "clearTTSBean " + "  \n" + Log.getStackTraceString(new Throwable()));
        SPHelperTemp.getInstance().setString("sp_tts_all", "");
    }

    /**
     * 处理TextView 显示 加粗
     */
    public static void setTextViewBold(TextView textView, float newWidth) {
        // FILL_AND_STROKE with a stroke width thickens glyphs by that width; a negative width is
        // clamped to 0, which with this style gives the plain fill.
        if (textView == null || textView.getPaint() == null) {
            return;
        }
        if (newWidth < 0) {
            newWidth = 0f;
        }
        float width = newWidth;
        textView.getPaint().setStrokeWidth(width);
        textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
    }

    //convert rectangle to round corner  rectangle
    public static Bitmap toRoundCorner(Bitmap bitmap, int cornerRadius) {
        // A radius of 0 or 1 returns the input unchanged (not a square crop), zero-sized input
        // returns null, and any exception returns the original bitmap.
        if (cornerRadius <= 1) {
            return bitmap;
        }

        try {
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();

            if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                return null;
            }
            int length = bitmapWidth;
            if (bitmapHeight < bitmapWidth) {
                length = bitmapHeight;
            }
            Bitmap originBitmapTemp = BitmapFactoryReplace.createBitmap(length, length, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(originBitmapTemp);

            Paint paint = new Paint();

            // Centre square crop: a 200x100 source gives length 100, startX 50 and the source rect
            // (50,0,150,100).
            int startX = (bitmapWidth - length) / 2;
            int startY = (bitmapHeight - length) / 2;
            Rect srcRect = new Rect(startX, startY, startX + length, startY + length);
            Rect dstRect = new Rect(0, 0, length, length);

            //dst
            paint.setAntiAlias(true);
            RectF rectF = new RectF(dstRect);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

            //choose corr
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            //draw
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            return originBitmapTemp;


        } catch (Exception e) {

        }
        return bitmap;
    }


    //convert rectangle to round corner  rectangle
    public static Bitmap toRoundCorner2(Bitmap bitmap, int cornerRadius, int widthDp, int heightDp) {
        if (cornerRadius <= 1) {
            return bitmap;
        }
        try {


            final int wSource = bitmap.getWidth();
            final int hSource = bitmap.getHeight();

            if (wSource <= 0 || hSource <= 0 || widthDp <= 0 || heightDp <= 0) {
                return null;
            }
            Rect srcRect;
            Rect dstRect;

            int dstWidth = wSource;
            int dstHeight = hSource;

            float scale1 = (wSource * 1.0f) / hSource;
            float scale2 = widthDp * 1.0f / heightDp;


            // Example: a 300x200 source (1.5) with a 100x100 target (1.0) is wider, so dstWidth =
            // 200 / 100 * 100 = 200 and startX = 50. A 100x200 source gives dstHeight 100 and
            // startY 50. Equal ratios keep the full source.
            if (scale1 > scale2) {
                int w = (int) ((hSource * 1.0f / heightDp) * widthDp);
                dstWidth = w;

            } else if (scale1 < scale2) {
                int h = (int) ((wSource * 1.0f) / widthDp * heightDp);
                dstHeight = h;
            }

            int startX = (wSource - dstWidth) / 2;
            int startY = (hSource - dstHeight) / 2;
            srcRect = new Rect(startX, startY, startX + dstWidth, startY + dstHeight);
            dstRect = new Rect(0, 0, dstWidth, dstHeight);

            Bitmap originBitmapTemp = BitmapFactoryReplace.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(originBitmapTemp);

            Paint paint = new Paint();


            //dst
            paint.setAntiAlias(true);
            RectF rectF = new RectF(dstRect);
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

            //choose corr
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            //draw
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            return originBitmapTemp;
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * 将显示的倍速转换为存储的语速值
     * @param showSpeed
     */
    public static int transferShowSpeedToReal(float showSpeed) {
        // Exact float comparison works because 0.5, 0.75, 1.0 and 1.25 are exactly representable;
        // any other value, including 1.5 or 2.0, falls through to 100.
        if (showSpeed == 0.5) {
            return 0;
        } else if (showSpeed == 0.75) {
            return 25;
        } else if (showSpeed == 1.0) {
            return 50;
        } else if (showSpeed == 1.25) {
            return 75;
        } else {
            return 100;
        }
    }

    //将存储的语速值转换为显示档位的索引
    public static int transferRealSpeedToShow(int realSpeed) {

        if (realSpeed == 0) {
            return 0;
        } else if (realSpeed == 25) {
            return 1;
        } else if (realSpeed == 50) {
            return 2;
        } else if (realSpeed == 75) {
            return 3;
        } else {
            return 4;
        }

    }


}
