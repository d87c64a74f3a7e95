package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The root of a row of the downloaded list; DownloadViewHolder builds the row's views into it.
 */
class DownloadItemLayout extends LinearLayout {

    DownloadItemLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
