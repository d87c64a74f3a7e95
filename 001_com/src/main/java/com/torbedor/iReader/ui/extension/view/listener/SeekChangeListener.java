package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

/** Told where a seek bar was let go (in the bar's own units). */
public interface SeekChangeListener {
    void onSeekChange(View v, float pos);
}
