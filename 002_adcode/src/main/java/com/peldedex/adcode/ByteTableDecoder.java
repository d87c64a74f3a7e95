/*
 * Turns a Base64 string back into text. decodeString Base64-decodes the bytes, substitute maps
 * each byte through decodeTable in place, and the result is built with the platform charset.
 */
package com.peldedex.adcode;

import android.util.Base64;

/**
 *  比特表编码
 */

public class ByteTableDecoder {
    public static byte[] encodeTable = {};
    public static byte[] decodeTable = {};

    public static String decodeString(String str) {
        byte[] decoded = decodeTable;
        // Both getBytes here and the final new String use the default charset.
        byte[] encoded = str.getBytes();
        if (encoded != null) {
            encoded = Base64.decode(encoded, Base64.NO_WRAP);
        }
        substitute(decoded, encoded);
        return new String(encoded);
    }

    public static void substitute(byte[] table, byte[] data) {
        // The tables are left empty (hidden strings): the data is handed back as it is.
        if (table.length == 0) {
            return;
        }
        // Each byte is read as unsigned (a negative value plus 256) and used as an index, so a
        // non-empty table needs 256 entries to cover every byte.
        for (int i = 0, len = data.length; i < len; i ++) {
            int idx = data[i];
            if (idx < 0) idx += 256;
            data[i] = table[idx];
        }
    }
}
