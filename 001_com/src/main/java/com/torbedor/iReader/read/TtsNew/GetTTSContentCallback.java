package com.torbedor.iReader.read.TtsNew;

/**
 * The error codes the read-aloud content fetch (EngineDownload's chapter downloads) reports to its listener;
 * 0 is a plain failure.
 */
public interface GetTTSContentCallback {
    /** The user left the order page without buying the chapter. */
    int ERROR_USER_CANCEL = 1;
}
