package com.peldedex.adcode;

public interface Constants {
    String KEY_a = StringDecoder.decode("");
    String KEY_ARRAY = StringDecoder.decode("");
    String KEY_c = StringDecoder.decode("");
    String KEY_d = StringDecoder.decode("");
    String KEY_e = StringDecoder.decode("");
    String KEY_f = initKeyF();

    // only the last decoded value is kept
    static String initKeyF() {
        StringDecoder.decode("");
        return StringDecoder.decode("");
    }

    String KEY_g = initKeyG();

    static String initKeyG() {
        StringDecoder.decode("");
        return StringDecoder.decode("");
    }

    String KEY_h = initKeyH();

    static String initKeyH() {
        StringDecoder.decode("");
        return StringDecoder.decode("");
    }

    String KEY_i = StringDecoder.decode("");
    String KEY_j = StringDecoder.decode("");
    String KEY_K = StringDecoder.decode("");
    String KEY_l = StringDecoder.decode("");
    String KEY_m = StringDecoder.decode("");
    String KEY_n = StringDecoder.decode("");
    String KEY_o = StringDecoder.decode("");
    String KEY_p = initKeyP();

    static String initKeyP() {
        StringDecoder.decode("");
        StringDecoder.decode("");
        return StringDecoder.decode("");
    }

    String KEY_q = StringDecoder.decode("");
    String KEY_r = StringDecoder.decode("");
    String KEY_s = initKeyS();

    static String initKeyS() {
        StringDecoder.decode("");
        StringDecoder.decode("");
        StringDecoder.decode("");
        return StringDecoder.decode("");
    }

    String KEY_t = StringDecoder.decode("");
    String KEY_u = StringDecoder.decode("");
    String KEY_v = StringDecoder.decode("");
    String KEY_w = initKeyW();

    static String initKeyW() {
        StringDecoder.decode("");
        return StringDecoder.decode("");
    }

    String KEY_x = initKeyX();

    static String initKeyX() {
        StringDecoder.decode("");
        return StringDecoder.decode("");
    }

    String KEY_y = StringDecoder.decode("");
    String KEY_z = StringDecoder.decode("");
    String KEY_A = StringDecoder.decode("");
    String KEY_B = StringDecoder.decode("");
    String KEY_C = StringDecoder.decode("");
    String KEY_D = StringDecoder.decode("");
    String AD_INFO_URL = StringDecoder.decode("");
    String API_NAME_CONFIG = StringDecoder.decode("");
    String KEY_PAYLOAD = StringDecoder.decode("");
    String KEY_UNIT_ID = StringDecoder.decode("");
    String KEY_UNIT_NAME = StringDecoder.decode("");
    String cacheKey = StringDecoder.decode("");
    String configUrl = StringDecoder.decode("");
    String pluginListUrl = StringDecoder.decode("");
    String validatorKey = StringDecoder.decode("");
    String validatorSecret = StringDecoder.decode("");
}
