package com.torbedor.iReader.account.ui;

import com.torbedor.iReader.DB.SPHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Adds up the minutes read today, in all and per book, for the account's reading-time display.
 * The totals start again each day.
 */
public class ReadTimeRecorder {
    static final String SP_DAY = "read_time_day";
    static final String SP_TOTAL = "read_time_total";
    static final String SP_BOOK_PREFIX = "read_time_book_";

    private static final ReadTimeRecorder INSTANCE = new ReadTimeRecorder();

    public static ReadTimeRecorder getInstance() {
        return INSTANCE;
    }

    /** Adds minutes read of the book (named by its file; bookId 0 for a local book). */
    public synchronized void record(String name, String file, int bookId, int minutes) {
        SPHelper sp = SPHelper.getInstance();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(sp.getString(SP_DAY, ""))) {
            sp.setString(SP_DAY, today);
            sp.setInt(SP_TOTAL, 0);
        }
        sp.setInt(SP_TOTAL, sp.getInt(SP_TOTAL, 0) + minutes);
        String bookKey = SP_BOOK_PREFIX + (bookId > 0 ? String.valueOf(bookId) : file);
        String bookDay = sp.getString(bookKey + "_day", "");
        int bookMinutes = today.equals(bookDay) ? sp.getInt(bookKey, 0) : 0;
        sp.setString(bookKey + "_day", today);
        sp.setInt(bookKey, bookMinutes + minutes);
    }

    /** Minutes read today in all. */
    public synchronized int getTodayMinutes() {
        SPHelper sp = SPHelper.getInstance();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return today.equals(sp.getString(SP_DAY, "")) ? sp.getInt(SP_TOTAL, 0) : 0;
    }
}
