package com.peldedex.adcode;

/** Addresses of the SDK's config check, hidden behind the decoder like the other constant tables. */
public interface RequestKeys {
    String CONFIG_KEY = StringDecoder.decode("");
}
