/*
 * Single callback that receives a TTS status change together with a progress value.
 */
package com.torbedor.iReader.read.TtsNew.listener;

import com.torbedor.iReader.Plug.Tts.TTSStatus;

public interface ITTSStatusListener {

    public void onStateChange(TTSStatus state, int progress);

}
