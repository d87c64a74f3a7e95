package com.peldedex.adcode;

/**
 * Cipher the hidden constants of AppConstants call. The encoded values were emptied; it decrypts nothing and hands
 * back what it gets.
 */
public final class StringCipher {
    private StringCipher() {
    }

    public static String decrypt(String value) {
        return value;
    }
}
