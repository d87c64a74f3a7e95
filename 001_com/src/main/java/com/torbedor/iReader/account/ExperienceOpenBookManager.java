package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.read.Book.BookItem;

/**
 * The account's reading experience: while a signed-in user reads a book (from openBook to closeBook) the time is
 * counted and added to the user's time for that book ("Exp_Read_" user "_" book, in ms), and a book left by jumping
 * away is marked ("Exp_Jump_" user "_" book); ExperienceUploader sends them and hands back the next order id.
 */
public class ExperienceOpenBookManager {
    private static final ExperienceOpenBookManager INSTANCE = new ExperienceOpenBookManager();

    private String userId;
    private String nextOrderId;
    private int bookId;
    private long startTime;

    public static ExperienceOpenBookManager getInstance() {
        return INSTANCE;
    }

    /** The user whose experience is counted (after an upload, the counting starts again for them). */
    public synchronized void init(String userId) {
        this.userId = userId;
    }

    public synchronized void setNextOrderId(String orderId) {
        nextOrderId = orderId;
    }

    /** Counting runs for a signed-in user. */
    public boolean isExperienceOpen() {
        return !TextUtils.isEmpty(Account.getInstance().getUserName());
    }

    public synchronized boolean isExperiencing() {
        return startTime > 0;
    }

    public synchronized void openBook(BookItem book) {
        if (book == null || !isExperienceOpen()) {
            return;
        }
        bookId = book.mBookID;
        startTime = System.currentTimeMillis();
    }

    /** The reading of the book ends: its time goes to the user's record. */
    public synchronized void closeBook(String user, BookItem book, boolean jumped) {
        if (startTime <= 0 || book == null || book.mBookID != bookId || TextUtils.isEmpty(user)) {
            startTime = 0;
            return;
        }
        long read = Math.max(0, System.currentTimeMillis() - startTime);
        startTime = 0;
        String key = user + "_" + bookId;
        SPHelperTemp prefs = SPHelperTemp.getInstance();
        prefs.setLong("Exp_Read_" + key, prefs.getLong("Exp_Read_" + key, 0) + read);
        if (jumped) {
            prefs.setBoolean("Exp_Jump_" + key, true);
        }
    }
}
