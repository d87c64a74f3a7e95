package com.peldedex.adcode;

public interface MessageOrBuilder {
    MessageLite getDefaultInstanceForType();
    boolean isInitialized();
}
