package com.torbedor.iReader.read.ui;

/** The read-aloud guide over the page: the reader tapped to start reading aloud. */
public interface TtsGuideListener {

    void onOpenTtsClick();
}
