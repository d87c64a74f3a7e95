package com.torbedor.iReader.task;

/**
 * The reader's timer for the open book: counts the time read since the book opened (or the last
 * reset) in slots from start to pause, and adds each slot to the activity's record in
 * ReadingStatsManager. Made by ReadingStatsManager.createTimer.
 */
public class ReadTimer {

    private final ReadingStatsManager.TimeRecord record;
    private ReadTimerListener listener;
    private String bookId;
    private String bookPath;
    private String bookType;
    private String chapterId;
    private int bookSource;
    private boolean underThreshold;

    private long startTime = System.currentTimeMillis();
    private long duration;
    private long slotStart;
    private boolean running;

    ReadTimer(ReadingStatsManager.TimeRecord record) {
        this.record = record;
    }

    public ReadTimer setListener(ReadTimerListener listener) {
        this.listener = listener;
        return this;
    }

    public ReadTimer setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public ReadTimer setBookPath(String bookPath) {
        this.bookPath = bookPath;
        return this;
    }

    public ReadTimer setBookType(String bookType) {
        this.bookType = bookType;
        return this;
    }

    public ReadTimer setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public ReadTimer setBookSource(int bookSource) {
        this.bookSource = bookSource;
        return this;
    }

    /** Whether the reading is still under the 65 s real-time report mark. */
    public void setUnderThreshold(boolean underThreshold) {
        this.underThreshold = underThreshold;
    }

    /** Starts a slot; a running timer is left alone. */
    public void start() {
        synchronized (this) {
            if (running) {
                return;
            }
            running = true;
            slotStart = System.currentTimeMillis();
        }
        if (listener != null) {
            listener.onStart();
        }
    }

    /** Ends the running slot and adds it to the book's and the activity's time. */
    public void pause() {
        long slot;
        synchronized (this) {
            if (!running) {
                return;
            }
            running = false;
            slot = Math.max(0, System.currentTimeMillis() - slotStart);
            duration += slot;
        }
        record.add(slot);
        if (listener != null) {
            listener.onPause();
            listener.onTimeSlotFinish(slot);
        }
    }

    /** Closes the running slot so the records hold all the time read, and goes on counting. */
    public void submit() {
        if (isRunning()) {
            pause();
            start();
        }
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /** The time read in this book since it opened or the last reset, the running slot included. */
    public synchronized long getReadDuration() {
        return duration + (running ? Math.max(0, System.currentTimeMillis() - slotStart) : 0);
    }

    /** The activity's time in this run of the app, the running slot included. */
    public synchronized long getTotalTime() {
        return record.getDuration() + (running ? Math.max(0, System.currentTimeMillis() - slotStart) : 0);
    }

    /** The time the counting of getReadDuration began. */
    public synchronized long getStartTime() {
        return startTime;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Starts the book's count again from now (the activity's record keeps its time). */
    public synchronized void resetDuration() {
        duration = 0;
        startTime = System.currentTimeMillis();
        if (running) {
            record.add(Math.max(0, startTime - slotStart));
            slotStart = startTime;
        }
    }

    private int readPageCount;

    /** A page of the book came on screen. */
    public synchronized void addReadPage() {
        readPageCount++;
    }

    /** The pages shown since the book opened. */
    public synchronized int getReadPageCount() {
        return readPageCount;
    }
}
