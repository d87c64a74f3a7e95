package com.torbedor.iReader.core.fee;

import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The reader's fee state: the purchase under way for the open book (a book file whose download
 * may need paying first: its address and file, whether the fee page came back paid, whether it
 * put the book on auto order), the fee type of each chapter order the reader received, and the
 * books set to buy their next chapters on their own (a JSON list in SPHelper).
 */
public class FeeManager {

    private static final String KEY_AUTO_BUY_BOOKS = "auto_buy_book_list";

    private static volatile FeeManager sInstance;

    private boolean feeRequired;
    private boolean paid;
    private boolean autoOrder;
    private String downloadUrl;
    private String filePath;
    private final SparseIntArray feeTypes = new SparseIntArray();

    public static FeeManager getInstance() {
        if (sInstance == null) {
            synchronized (FeeManager.class) {
                if (sInstance == null) {
                    sInstance = new FeeManager();
                }
            }
        }
        return sInstance;
    }

    /** Starts a purchase for the book file at url, to be saved as name (type: the kind of file, 4 an epub; it does not change the fee state). */
    public synchronized void download(String url, String name, int type) {
        feeRequired = true;
        paid = false;
        autoOrder = false;
        downloadUrl = url;
        filePath = name;
    }

    /** The user gave up waiting for the file at url. */
    public synchronized void cancelDownload(String url) {
        if (filePath != null && filePath.equals(url) || downloadUrl != null && downloadUrl.equals(url)) {
            reset();
        }
    }

    /** The fee page came back: paid or not. */
    public synchronized void setPaid(boolean paid) {
        if (feeRequired) {
            this.paid = paid;
        }
    }

    /** The book of the purchase under way is set to buy its next chapters on its own. */
    public synchronized void setAutoBuy(int bookId, boolean on) {
        autoOrder = on;
    }

    public synchronized boolean isFeeRequired() {
        return feeRequired;
    }

    public synchronized boolean isPaid() {
        return paid;
    }

    public synchronized boolean isAutoOrder() {
        return autoOrder;
    }

    public synchronized String getDownloadUrl() {
        return downloadUrl;
    }

    public synchronized String getFilePath() {
        return filePath;
    }

    /** The user did not go to the fee page: the purchase ends unpaid. */
    public void cancelOrder() {
        reset();
    }

    /** Ends the purchase under way (its result has been applied, or a new book opens). */
    public synchronized void reset() {
        feeRequired = false;
        paid = false;
        autoOrder = false;
        downloadUrl = null;
        filePath = null;
    }

    /** The fee type of a chapter order the reader received (Charging.feeType). */
    public synchronized void setFeeType(int chapter, int feeType) {
        feeTypes.put(chapter, feeType);
    }

    /** The fee type of the chapter's order, 0 while none was received. */
    public synchronized int getFeeType(int chapter) {
        return feeTypes.get(chapter, 0);
    }

    /** Reports a click of the reader's fee-related controls (event id and where it was). */
    public void reportClick(String eventId, String from) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("event", eventId);
        map.put("from", from);
        BEvent.clickEvent(map, false, null);
    }

    /** The books set to auto-buy, as [{"BookId": ...}, ...]; empty when none. */
    public static synchronized JSONArray getAutoBuyBookList() {
        try {
            return new JSONArray(SPHelper.getInstance().getString(KEY_AUTO_BUY_BOOKS, "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static synchronized boolean isAutoBuyBook(int bookId) {
        return indexOf(getAutoBuyBookList(), bookId) >= 0;
    }

    /** Adds the book to or takes it off the auto-buy list. */
    public static synchronized void saveAutoBuy(int bookId, boolean on) {
        JSONArray list = getAutoBuyBookList();
        int index = indexOf(list, bookId);
        try {
            if (on && index < 0) {
                list.put(new JSONObject().put("BookId", String.valueOf(bookId)));
            } else if (!on && index >= 0) {
                list.remove(index);
            }
        } catch (Exception e) {
            return;
        }
        SPHelper.getInstance().setString(KEY_AUTO_BUY_BOOKS, list.toString());
    }

    private static int indexOf(JSONArray list, int bookId) {
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && String.valueOf(bookId).equals(item.optString("BookId"))) {
                return i;
            }
        }
        return -1;
    }

    // ---- The reading screen's fee checks ----

    private static final java.util.Set<Integer> sLimitedFreeBooks = java.util.Collections.synchronizedSet(new java.util.HashSet<Integer>());

    /** The server's word on the book (its fee info): free for a limited time or not. */
    public static void setLimitedFree(int bookId, boolean free) {
        if (free) {
            sLimitedFreeBooks.add(bookId);
        } else {
            sLimitedFreeBooks.remove(bookId);
        }
    }

    /** Whether the book is free for a limited time now: its fee pages are not shown. */
    public static boolean isLimitedFree(int bookId) {
        return sLimitedFreeBooks.contains(bookId);
    }

    private long giftBalance;

    /** The gift chapters the reader may still open (the last gift page's order says). */
    public synchronized void setGiftBalance(long balance) {
        giftBalance = Math.max(0, balance);
    }

    public synchronized long getGiftBalance() {
        return giftBalance;
    }

    /** Whether the chapter of the book may be bought without asking: the book's auto-buy is on. */
    public boolean checkPermission(int chapterId, com.torbedor.iReader.read.Book.BookItem book, boolean ask) {
        return book != null && (book.mAutoOrder == 1 || isAutoBuyBook(book.mBookID));
    }

    /** The fee parameters a chapter's order carries (whether the account buys it on its own). */
    public String getParams() {
        return "&autoBuy=" + (isAutoOrder() ? 1 : 0);
    }
}
