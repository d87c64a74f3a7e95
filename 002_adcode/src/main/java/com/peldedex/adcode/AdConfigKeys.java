package com.peldedex.adcode;

/** Addresses and keys of the config requests, hidden behind the decoder like the other constant tables. */
public interface AdConfigKeys {
    String CONFIG_URL = StringDecoder.decode("");
    String REQUEST_TYPE_SUFFIX = StringDecoder.decode("");
    String codeKey = StringDecoder.decode("");
    String collapseMessagePath = StringDecoder.decode("");
    String defaultConfig = StringDecoder.decode("");
    String initKey = StringDecoder.decode("");
}
