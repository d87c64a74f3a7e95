package com.peldedex.adcode;

public interface EncryptedConstants {
    String DECODED_01 = StringDecoder.decode("");
    String DECODED_02 = StringDecoder.decode("");
    String DECODED_03 = StringDecoder.decode("");
    String DECODED_04 = StringDecoder.decode("");
    String DECODED_05 = StringDecoder.decode("");
    String DECODED_06 = StringDecoder.decode("");
    String DECODED_07 = StringDecoder.decode("");
    String DECODED_08 = StringDecoder.decode("");
    String DECODED_09 = StringDecoder.decode("");
    String DECODED_10 = StringDecoder.decode("");
    String DECODED_11 = StringDecoder.decode("");
    String DECODED_12 = StringDecoder.decode("");
    String DECODED_13 = StringDecoder.decode("");
    String DECODED_14 = StringDecoder.decode("");
    String DECODED_15 = StringDecoder.decode("");
    String DECODED_16 = StringDecoder.decode("");
    String DECODED_17 = StringDecoder.decode("");
    String DECODED_18 = StringDecoder.decode("");
    String DECODED_19 = StringDecoder.decode("");
    String DECODED_20 = StringDecoder.decode("");
    String DECODED_21 = StringDecoder.decode("");
    String DECODED_22 = StringDecoder.decode("");
    String DECODED_23 = StringDecoder.decode("");
    String DECODED_24 = StringDecoder.decode("");
    String DECODED_25 = decodeValue25();

    // The first decoded value is discarded; only the second one is kept.
    static String decodeValue25() {
        StringDecoder.decode("");
        return StringDecoder.decode("");
    }

    String DECODED_26 = StringDecoder.decode("");
    String DECODED_27 = StringDecoder.decode("");
    String DECODED_28 = StringDecoder.decode("");
    String DECODED_29 = StringDecoder.decode("");
    String DECODED_30 = StringDecoder.decode("");
    String DECODED_31 = StringDecoder.decode("");
    String DECODED_32 = StringDecoder.decode("");
    String DECODED_33 = StringDecoder.decode("");
    String DECODED_34 = StringDecoder.decode("");
    String DECODED_35 = StringDecoder.decode("");
    String DECODED_36 = StringDecoder.decode("");
    String DECODED_37 = StringDecoder.decode("");
    String DECODED_38 = StringDecoder.decode("");
    String DECODED_39 = StringDecoder.decode("");
    String DECODED_40 = StringDecoder.decode("");
    String DECODED_41 = StringDecoder.decode("");
    String DECODED_42 = StringDecoder.decode("");
    String DECODED_43 = StringDecoder.decode("");
    String DECODED_44 = StringDecoder.decode("");
    String DECODED_45 = StringDecoder.decode("");
    String DECODED_46 = StringDecoder.decode("");
    String DECODED_47 = StringDecoder.decode("");
    String DECODED_48 = StringDecoder.decode("");
    String KEY_DEVICE_INFO = StringDecoder.decode("");
    String KEY_SIM_OPERATOR = StringDecoder.decode("");
    String KEY_TIMEOUT_SEC = StringDecoder.decode("");
}
