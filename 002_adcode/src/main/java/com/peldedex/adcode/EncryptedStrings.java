package com.peldedex.adcode;

/** Keys of the request and token JSON, hidden behind the decoder like the other constant tables. */
public interface EncryptedStrings {
    String KEY_LANGUAGE = StringDecoder.decode("");
    String encryptedConstantD = StringDecoder.decode("");
}
