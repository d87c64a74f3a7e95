package com.peldedex.adcode;

public interface ConfigKeys {
    static final String encodedValueA = StringDecoder.decodeWrapper("");
    static final String encodedValueB = StringDecoder.decodeWrapper("");
    static final String encodedValueC = StringDecoder.decodeWrapper("");
    static final String encodedValueD = StringDecoder.decodeWrapper("");
    static final String encodedValueE = StringDecoder.decodeWrapper("");
    static final String encodedValueF = StringDecoder.decodeWrapper("");
    String KEY = StringDecoder.decodeWrapper("");
    String KEY_DATA = StringDecoder.decodeWrapper("");
    String KEY_NAME = StringDecoder.decodeWrapper("");
    String NAME_DEEPLINK = StringDecoder.decodeWrapper("");
    String VALUE = StringDecoder.decodeWrapper("");
    String VERSION = StringDecoder.decodeWrapper("");
}
