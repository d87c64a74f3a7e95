package com.torbedor.iReader.voice.util;

import com.torbedor.iReader.DB.SPHelperTemp;

/**
 * Remembers which kind of audio played last (1: a book read aloud from the reading screen), so
 * playback can be offered again after the app restarts.
 */
public class AudioRecoverUtils {
    static final String SP_KEY = "audio_recover_cur_type";

    public static void setCurType(int type) {
        SPHelperTemp.getInstance().setInt(SP_KEY, type);
    }

    /** The kind of audio that played last; 0 when none. */
    public static int getCurType() {
        return SPHelperTemp.getInstance().getInt(SP_KEY, 0);
    }
}
