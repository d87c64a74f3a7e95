package com.peldedex.adcode;

public interface Callback2 {
    void onResult(ErrorCallback listener);

    boolean isReady();
}
