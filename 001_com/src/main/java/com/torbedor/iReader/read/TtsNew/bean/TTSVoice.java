package com.torbedor.iReader.read.TtsNew.bean;

/**
 * A voice of the voice picker.
 */
public class TTSVoice {
    private final String voiceId;
    private final String voiceName;
    private boolean selected;

    public TTSVoice(String voiceId, String voiceName) {
        this.voiceId = voiceId;
        this.voiceName = voiceName;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
