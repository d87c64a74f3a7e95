package com.torbedor.iReader.task;

import java.util.Date;

/**
 * One day's read time of a book for an account, as TaskMgr keeps it in the task database and uploads it.
 */
public class ReadTask extends TaskRecordBase {
    private String accountName;
    private String bookId;
    private String account;
    private String bookName;
    private int readTime;
    private String encryptedDuration;

    public ReadTask(Date date, String accountName, String bookId, String account, String bookName, int readTime) {
        super(date);
        this.accountName = accountName;
        this.bookId = bookId;
        this.account = account;
        this.bookName = bookName;
        this.readTime = readTime;
    }

    /** A read of the book at bookPath, for the day given as a timestamp string. */
    public ReadTask(Date date, String dateTimeStamp, String bookPath) {
        this(date, null, null, dateTimeStamp, bookPath, 0);
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getAccount() {
        return account;
    }

    public String getBookName() {
        return bookName;
    }

    /** Seconds read. */
    public int getReadTime() {
        return readTime;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }

    public String getEncryptedDuration() {
        return encryptedDuration;
    }

    public void setEncryptedDuration(String encryptedDuration) {
        this.encryptedDuration = encryptedDuration;
    }
}
