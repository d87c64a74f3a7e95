package com.torbedor.iReader.ui.fragment.base;

/** Told when a cover animation over the view starts and ends, so it can leave heavy drawing until the end. */
public interface OnAnimatingListener {
    void onAnimating(boolean animating);
}
