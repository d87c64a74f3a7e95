/*
 * Sorts local files into date ranges by modification time, and lists readable storage roots and
 * derived paths. getTimeBoundaries computes three cutoffs counted back from local midnight.
 * getTimeRange checks a timestamp against those cutoffs in order, and getRangeLabel turns the
 * resulting code into localized text. listStorageVolumes and listStorageVolumePaths call the
 * storage service's getVolumePaths through reflection, fall back to the default storage path, and
 * keep only the entries the process can read. The only shared state is the initialized flag and
 * one static date formatter.
 */
package com.torbedor.iReader.local.filelocal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.Time;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StoragePath;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FileLocalUtils {
    /**
     * Range codes run from newest to oldest; getTimeRange produces them and getRangeLabel consumes
     * them.
     */
    public static final char RANGE_TODAY = 1;
    public static final char RANGE_WEEK = 2;
    public static final char RANGE_MONTH = 3;
    public static final char RANGE_OLDER = 4;

    /**
     * Set to true on the first getTimeRange call and never reset in this class.
     */
    public static boolean initialized = false;

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 根据时间获取分区
     *
     * @param timeBoundaries 分区时间断点
     * @param time           文件修改时间
     * @return 分区
     */
    public static char getTimeRange(long[] timeBoundaries, long time) {
        try {
            if (!initialized) {
                initialized = true;
            }

            // Expects a descending array as built by getTimeBoundaries. Because the checks use >=,
            // a time exactly on a cutoff goes to the newer range. Example: a file modified three
            // days before today's midnight fails index 0 but passes index 1, so it is RANGE_WEEK.
            if (time >= timeBoundaries[0]) {
                return RANGE_TODAY;
            } else if (time >= timeBoundaries[1]) {
                return RANGE_WEEK;
            } else if (time >= timeBoundaries[2]) {
                return RANGE_MONTH;
            } else {
                return RANGE_OLDER;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when the array is null or shorter than the index being read, which makes
        // bad input fall into the oldest range.
        return RANGE_OLDER;
    }

    public static String formatDate(long time) {
        try {
            // The long is boxed to Long, which the formatter reads as epoch milliseconds; any
            // failure yields an empty string instead.
            return DATE_FORMAT.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取 某天/某周/某月 文本
     *
     * @param range char
     * @return 对应分区的文本
     */
    public static String getRangeLabel(char range) {
        // The default means an unknown code gets the same text as RANGE_TODAY.
        String result = APP.getString(R.string.between_day);

        switch (range) {
            case FileLocalUtils.RANGE_TODAY:
                result = APP.getString(R.string.between_day);
                break;
            case FileLocalUtils.RANGE_WEEK:
                result = APP.getString(R.string.between_week);
                break;
            case FileLocalUtils.RANGE_MONTH:
                result = APP.getString(R.string.between_month);
                break;
            case FileLocalUtils.RANGE_OLDER:
                result = APP.getString(R.string.after_month);
                break;
        }

        return result;
    }

    /**
     * 获取最近一天/一周/一月 时间断点（精确到天）
     *
     * @return 最近一天/一周/一月 时间断点（精确到天）
     */
    public static long[] getTimeBoundaries() {
        long[] timeBoundaries = new long[3];

        Time now = new Time();
        now.setToNow();
        // Clearing the time fields moves the value to local midnight at the start of today.
        now.hour = 0;
        now.minute = 0;
        now.second = 0;

        // Despite its name, this is the start of the current day, not its end.
        long todayEnd = now.toMillis(false);
        // The long literal keeps the arithmetic out of int range: 30 days is 2,592,000,000 ms,
        // which is larger than Integer.MAX_VALUE (2,147,483,647).
        long weekEnd = todayEnd - 7L * 24 * 60 * 60 * 1000;
        long monthEnd = todayEnd - 30L * 24 * 60 * 60 * 1000;

        timeBoundaries[0] = todayEnd;
        timeBoundaries[1] = weekEnd;
        timeBoundaries[2] = monthEnd;

        return timeBoundaries;
    }

    /**
     * 获取可读的存储卷路径，获取成功时在末尾追加默认存储路径
     *
     * @return 可读路径数组，没有可读路径时返回 null
     */
    public static String[] listStorageVolumes() {
        String[] volumePaths = null;
        try {
            StorageManager storageManager = (StorageManager) APP.getAppContext().getSystemService(Context.STORAGE_SERVICE);
            // getVolumePaths is looked up by name at runtime, so any lookup or call failure lands
            // in one of the catch blocks below.
            java.lang.reflect.Method getPaths = storageManager.getClass().getMethod("getVolumePaths");
            volumePaths = (String[]) getPaths.invoke(storageManager);

            // 追加默认存储路径
            if (volumePaths != null && volumePaths.length > 0) {
                String[] withDefault = new String[volumePaths.length + 1];
                System.arraycopy(volumePaths, 0, withDefault, 0, volumePaths.length);
                withDefault[volumePaths.length] = StoragePath.getDefaultPath();
                volumePaths = withDefault;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Every catch replaces the result with the default path alone.
            volumePaths = new String[]{StoragePath.getDefaultPath()};
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            volumePaths = new String[]{StoragePath.getDefaultPath()};
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            volumePaths = new String[]{StoragePath.getDefaultPath()};
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            volumePaths = new String[]{StoragePath.getDefaultPath()};
        } catch (Exception e) {
            e.printStackTrace();
            volumePaths = new String[]{StoragePath.getDefaultPath()};
        } finally {
            // The finally block runs on success and after every catch, and it returns from inside,
            // so this filtering decides the result on every path.
            if (volumePaths == null || volumePaths.length == 0) {
                volumePaths = new String[]{StoragePath.getDefaultPath()};
            }

            //获取可读路径
            List<String> paths = new ArrayList<String>();
            for (int i = 0; i < volumePaths.length; i++) {
                LOG.E("dalongTest", "paths:" + volumePaths[i]);
                // Entries the process cannot read are dropped, with their order kept.
                if (new File(volumePaths[i]).canRead()) {
                    paths.add(volumePaths[i]);
                }
            }
            if (paths.size() == 0) {
                // Returns null rather than an empty array when nothing is readable, so callers
                // must check for null.
                return null;
            }
            volumePaths = new String[paths.size()];
            for (int i = 0; i < paths.size(); i++) {
                volumePaths[i] = paths.get(i);
            }

        }

        return volumePaths;
    }

    /**
     * Cuts off the root's parent path by length only and adds a trailing slash. Example: root
     * "/sdcard/Books" with full "/sdcard/Books/a" gives parent "/sdcard" and result "/Books/a/". A
     * root with no parent, or a full path shorter than the parent, throws; the throw is caught and
     * fullPath comes back unchanged and without the slash.
     */
    public static String getRelativePath(String rootPath, String fullPath) {
        if (TextUtils.isEmpty(rootPath) || TextUtils.isEmpty(fullPath)) {
            return "";
        }

        try {
            File rootParent = new File(rootPath).getParentFile();
            String rootParentPath = rootParent.getAbsolutePath();
            String relativePath = fullPath.substring(rootParentPath.length());

            if (!relativePath.endsWith("/")) {
                relativePath += "/";
            }

            return relativePath;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return fullPath;
    }


    /**
     * Returns null for null or empty input. If one entry has no parent, the exception is caught
     * and the array is returned partly filled, with null from that slot onward.
     */
    public static String[] getParentDirs(String[] filePaths) {
        String[] dirs = null;
        if (filePaths != null && filePaths.length != 0) {
            try {
                dirs = new String[filePaths.length];

                for (int i = 0; i < filePaths.length; i++) {
                    dirs[i] = new File(filePaths[i]).getParentFile().getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dirs;
    }

    /**
     * 获取可读的存储卷路径，获取失败时使用默认存储路径
     *
     * @return 可读路径数组，没有可读路径时返回 null
     */
    public static String[] listStorageVolumePaths() {
        String[] volumePaths = null;
        try {
            StorageManager storageManager = (StorageManager) APP.getAppContext().getSystemService(Context.STORAGE_SERVICE);
            java.lang.reflect.Method getPaths = storageManager.getClass().getMethod("getVolumePaths");
            volumePaths = (String[]) getPaths.invoke(storageManager);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (volumePaths == null || volumePaths.length == 0) {
                volumePaths = new String[]{StoragePath.getDefaultPath()};
            }

            //获取可读路径
            List<String> paths = new ArrayList<String>();
            for (int i = 0; i < volumePaths.length; i++) {
                LOG.E("dalongTest", "paths:" + volumePaths[i]);
                if (new File(volumePaths[i]).canRead()) {
                    paths.add(volumePaths[i]);
                }
            }
            if (paths.size() == 0) {
                return null;
            }
            volumePaths = new String[paths.size()];
            for (int i = 0; i < paths.size(); i++) {
                volumePaths[i] = paths.get(i);
            }

        }

        return volumePaths;
    }

    /**
     * Rejects empty input and "/", then requires the path to exist and be readable; it does not
     * check that the path is a directory. If an exception is thrown it returns true.
     */
    public static boolean isReadableDir(String path) {
        try {
            if (!TextUtils.isEmpty(path) && !path.equals("/")) {
                File dirFile = new File(path);
                if (dirFile.exists() && dirFile.canRead()) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }
}
