package com.peldedex.adcode;

import android.text.TextUtils;
import android.util.Pair;

/**
 * Turns a network's error into the code and message handed to the app's listener: the network's
 * code is kept, an empty message takes the default message of the matching AdErrorCode.
 */
public class ErrorMapper {
    public static Pair<Integer, String> mapError(int platform, int code, String message) {
        if (TextUtils.isEmpty(message)) {
            message = AdErrorCode.SDK_NO_AD_MATCH.message;
            for (AdErrorCode errorCode : AdErrorCode.values()) {
                if (errorCode.errorCode == code) {
                    message = errorCode.message;
                    break;
                }
            }
        }
        return new Pair<>(code, message);
    }
}
