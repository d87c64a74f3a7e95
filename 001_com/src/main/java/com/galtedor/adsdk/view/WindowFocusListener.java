package com.galtedor.adsdk.view;

/**
 * What a video view hears of its window and screen: focus, attach and detach, and the screen pausing, resuming or
 * stopping (its window hidden, shown or gone).
 */
public interface WindowFocusListener {
    void onWindowFocusChanged(boolean hasFocus);

    void onPause();

    void onResume();

    void onStop();

    void onAttachedToWindow();

    void onDetachedFromWindow();
}
