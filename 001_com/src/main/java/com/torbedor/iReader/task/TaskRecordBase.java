/*
 * Base for dated task records; getDateString renders the date as yyyy-MM-dd, or an empty string
 * when no date was given.
 */
package com.torbedor.iReader.task;

import com.torbedor.iReader.tools.Util;

import java.util.Date;

class TaskRecordBase {
    public TaskRecordBase() {
    }

    protected Date date;

    public String getDateString() {
        return date == null ? "" : Util.getTimeFormatStr(date, "yyyy-MM-dd");
    }

    public TaskRecordBase(Date date) {
        this.date = date;
    }
}
