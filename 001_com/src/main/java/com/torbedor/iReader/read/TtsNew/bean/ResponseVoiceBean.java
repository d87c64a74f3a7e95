package com.torbedor.iReader.read.TtsNew.bean;

/**
 * A voice the server offers for a book.
 */
public class ResponseVoiceBean {
    private String voice;

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }
}
