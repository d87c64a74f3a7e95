package com.peldedex.adcode;

import android.annotation.SuppressLint;
import android.database.Cursor;

public class DownloadBreakpoint {
    /**
     * 断点id
     */
    public final int breakpointId;
    /**
     * 断点开始的位置
     */
    public final long startOffset;
    /**
     * 断点下载内容长度
     */
    public final long contentLength;
    /**
     * 断点当前位置
     */
    public final long currentOffset;

    @SuppressLint("Range")
    public DownloadBreakpoint(Cursor cursor) {
        breakpointId = cursor.getInt(cursor.getColumnIndex("breakpoint_id"));
        startOffset = cursor.getInt(cursor.getColumnIndex("start_offset"));
        contentLength = cursor.getInt(cursor.getColumnIndex("content_length"));
        currentOffset = cursor.getInt(cursor.getColumnIndex("current_offset"));
    }
}
