package com.torbedor.iReader.voice.down;

/** Where the download of a chapter (an audio chapter, a cartoon paint) stands; FINISH: the file is there. */
public enum DownloadStatus {
    FINISH
}
