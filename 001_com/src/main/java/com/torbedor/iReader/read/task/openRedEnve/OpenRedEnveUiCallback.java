package com.torbedor.iReader.read.task.openRedEnve;

/** Told by the reading progress bar that a red envelope can be opened: how far the envelopes are done, and the extra ones. */
public interface OpenRedEnveUiCallback {
    void onOpenRedEnve(float redEnveDone, int redEnveExtraNum);
}
