/*
 * TTS host callbacks: mode and source changes, online voice IDs and names, entering and exiting,
 * state changes and reaching the end of the book.
 */
package com.torbedor.iReader.read.TtsNew.listener;

import com.torbedor.iReader.Plug.Tts.TTSStatus;

public interface TTSListener {

    void onChangeTTSMode(int mode);

    void setTtsSource(String ttsSrc);

    void setTtsMode(int online);

    void cacheVoicesOnline(String[] name, String[] modes);

    void onEnterTTS();

    void onExitTTS(int resultCode);

    void onStateChange(TTSStatus ttsStatus);

    void onTingPlayStateChange(int state);

    String[] getVoiceIdsOnline();

    String[] getVoiceNamesOnline();

    void onArrivedBookEnd();
}
