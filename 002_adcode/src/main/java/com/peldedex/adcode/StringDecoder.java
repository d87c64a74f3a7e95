package com.peldedex.adcode;

/**
 * Decoder the hidden constants (Constants, EncryptedConstants, ConfigKeys, EncodedKeys) call. The encoded values
 * were emptied; it decodes nothing and hands back what it gets.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decode(String value) {
        return value;
    }

    public static String decodeWrapper(String value) {
        return decode(value);
    }
}
