package com.peldedex.adcode;

/** Keys of an own ad's extras and intent extras, hidden behind the decoder like the other constant tables. */
public interface ExtraKeys {
    String AD_ID = StringDecoder.decode("");
    String adStyleKey = StringDecoder.decode("");
}
