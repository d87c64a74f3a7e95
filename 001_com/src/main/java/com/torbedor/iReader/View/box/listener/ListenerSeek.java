package com.torbedor.iReader.View.box.listener;

import android.view.View;

/** Told of a seek row's value: onSeek when the user lets go of the bar, adjust while it is stepped. */
public interface ListenerSeek {
    void onSeek(View v, int progress, int max);

    void adjust(View v, int progress, int max);
}
