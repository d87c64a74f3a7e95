package com.peldedex.adcode;

public interface AppConstants {
    int sdkVersionCode = loadVersionCode();
    static int loadVersionCode() {
        Integer.parseInt(StringCipher.decrypt(""));
        Integer.parseInt(StringCipher.decrypt(""));
        Integer.parseInt(StringCipher.decrypt(""));
        return Integer.parseInt(StringCipher.decrypt(""));
    }
    
    String sdkVersionName = loadVersionName();
    static String loadVersionName() {
        Integer.parseInt(StringCipher.decrypt(""));
        return StringCipher.decrypt("");
    }

}
