package com.peldedex.adcode;

public interface TimestampSource {
    long getTimeMillis();
}
