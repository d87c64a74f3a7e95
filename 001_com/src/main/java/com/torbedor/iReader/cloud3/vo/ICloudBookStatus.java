package com.torbedor.iReader.cloud3.vo;

import android.view.View;

/** Told when the action button of a cloud list row is tapped; the view's tag is the row's item. */
public interface ICloudBookStatus {
    void onEventChangeStatus(View v);
}
