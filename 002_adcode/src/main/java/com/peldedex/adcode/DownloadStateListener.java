package com.peldedex.adcode;

/**
 * Hears an own ad's download as its view shows it (InstallProgressListener): the state (0 none, 32 started,
 * 4 downloading, 8 downloaded, 1 installed) and its text.
 */
public interface DownloadStateListener {
    void onStateChanged(int state, String text);
}
