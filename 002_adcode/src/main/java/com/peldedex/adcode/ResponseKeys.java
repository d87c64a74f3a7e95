package com.peldedex.adcode;

/** Keys of the dispatch config (ConfigLoadTask), hidden behind the decoder like the other constant tables. */
public interface ResponseKeys {
    String DATA = StringDecoder.decode("");
    String RATE = StringDecoder.decode("");
}
