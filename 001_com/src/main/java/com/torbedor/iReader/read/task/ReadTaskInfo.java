package com.torbedor.iReader.read.task;

import android.text.TextUtils;

/**
 * A reading-time task the server offers: read readTime seconds more to get coin coins. Shown at
 * a chapter's end while it is valid (known and not yet done).
 */
public class ReadTaskInfo {
    public static final int STATUS_DONE = 2;

    public String taskId;
    public int readTime;
    public int coin;
    public int status;

    public boolean isValid() {
        return !TextUtils.isEmpty(taskId) && status != STATUS_DONE && readTime > 0;
    }
}
