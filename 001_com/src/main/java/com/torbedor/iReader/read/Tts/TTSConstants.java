/*
 * Holds the two integer TTS mode values, 0 for normal and 1 for alternate.
 */
package com.torbedor.iReader.read.Tts;

public class TTSConstants {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ALTERNATE = 1;
}
