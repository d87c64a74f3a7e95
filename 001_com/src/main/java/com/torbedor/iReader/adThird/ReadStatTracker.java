package com.torbedor.iReader.adThird;

import org.json.JSONObject;

/**
 * Reports the reading of pages to the analytics: one event when the reader moves into another
 * chapter, with the book and that chapter.
 */
public class ReadStatTracker {

    /** The chapter the reader is in, as last reported. */
    public static int chapterId;

    public static void onPageRead(long time, String type, String bookId, String bookName, int chapter) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("read_time", time);
            properties.put("read_type", type);
            properties.put("book_id", bookId);
            properties.put("book_name", bookName);
            properties.put("chapter_id", chapter);
            AdEventReporter.trackEvent("read_page", properties);
        } catch (Exception e) {
            // a property that cannot be put only drops the event
        }
    }
}
