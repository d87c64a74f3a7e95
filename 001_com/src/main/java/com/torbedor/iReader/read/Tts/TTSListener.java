/*
 * Callback contract through which text-to-speech playback reports mode changes, entering and
 * leaving TTS, play state, the spoken text range, progress, finishing and pausing.
 */
package com.torbedor.iReader.read.Tts;

import com.torbedor.iReader.Plug.Tts.TTSStatus;

public interface TTSListener {
    /**
     * 当tts mode 发生改变
     */
    void onChangeTTSMode(int mode);

    void onEnterTTS();

    /**
     * 当播放状态改变
     */
    void onStateChange(TTSStatus status);

    void onExitTTS();

    void onTextRangeChanged(int... range);

    void onProgressChanged(int progress);

    void onPlayFinished();

    void onPlayPaused();
}
