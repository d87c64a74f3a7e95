/*
 * Serializable holder for one cloud book entry, filled from a JSON object by parseFromJson. Each
 * missing key falls back to an empty string or zero.
 */
package com.torbedor.iReader.cloud3.vo;

import java.io.Serializable;

import org.json.JSONObject;

public class CloudBookInfo implements Serializable {

    private static final long SERIAL_VERSION = 8707005039306084667L;

    public String bookName;
    public String bookId;
    public int bookType;
    public long updateTime;
    public float readPercent;
    public String readPosition;

    public boolean isLocal;

    public int noteCount;
    public int noteScaleCount;
    public int totalNoteCount;

    public int markCount;

    public void parseFromJson(JSONObject json) {
        try {
            bookName = json.optString("name", "");
            bookType = json.optInt("type", 0);
            readPosition = json.optString("readpostion", "");
            // The percent is read as a string and then parsed. A non-numeric value such as "abc"
            // throws, and the empty catch below stops parsing there. Name, type and position are
            // already set, while bookId stays null and the time and counts stay 0.
            readPercent = Float.parseFloat(json.optString("readpercent", "0.0"));
            bookId = json.optString("bookid", "");
            updateTime = json.optLong("updatetime", 0);

            noteCount = json.optInt("notenum", 0);
            noteScaleCount = json.optInt("noteScaleNum", 0);
            // Derived rather than read, e.g. notenum 3 and noteScaleNum 2 give 5.
            totalNoteCount = noteCount + noteScaleCount;
            markCount = json.optInt("marknum", 0);
        } catch (Exception e) {
        }
    }
}
