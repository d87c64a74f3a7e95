package com.torbedor.iReader.read.TtsNew.bean;

/**
 * Download state of a voice package: status (1 while downloading) and percent done.
 */
public class TTSDownloadBean {
    private int status;
    private String progress;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
}
