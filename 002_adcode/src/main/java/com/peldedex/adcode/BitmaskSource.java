package com.peldedex.adcode;

/**
 * Flags of an ad's reporting (e.g. shown, clicked), overall and per item index.
 */
public interface BitmaskSource {
    void addFlag(int flag);

    int getFlags();

    void addCount(int key, int value);

    int getCount(int key);
}
