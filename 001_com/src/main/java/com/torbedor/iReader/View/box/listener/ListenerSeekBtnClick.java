package com.torbedor.iReader.View.box.listener;

/** Told of a tap on one of the step buttons beside a seek bar. */
public interface ListenerSeekBtnClick {
    void onClick(int progress, int delta, boolean isMax, boolean isMin);
}
