package com.peldedex.adcode;

/**
 * Decoder the hidden constants of StringConstants call. The encoded values were emptied; it decodes nothing and
 * hands back what it gets.
 */
public final class k30 {
    private k30() {
    }

    public static String a(String value) {
        return value;
    }
}
