package com.torbedor.iReader.app;

/** Told when the app comes to the foreground (one of its screens shows) and when it goes to the background. */
public interface ForegroundListener {
    void onApplicationForground();

    void onApplicationBackgroud();
}
