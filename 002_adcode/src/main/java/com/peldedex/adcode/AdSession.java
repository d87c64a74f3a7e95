package com.peldedex.adcode;

/**
 * Flags of one ad request, plus bit values kept per item index.
 */
public interface AdSession {
    void addFlags(int flag);

    int getFlags();

    void mergeValue(int key, int value);

    int getValue(int key);
}
