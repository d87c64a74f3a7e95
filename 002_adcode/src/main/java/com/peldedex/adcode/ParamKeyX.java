package com.peldedex.adcode;

/** Keys of the touch and click parameters, hidden behind the decoder like the other constant tables. */
public interface ParamKeyX {
    String REQUEST_ID = StringDecoder.decode("");
    String X_COORD = StringDecoder.decode("");
    String Y_COORD = StringDecoder.decode("");
    String keyCount = StringDecoder.decode("");
    String keyDuration = StringDecoder.decode("");
    String keyPoints = StringDecoder.decode("");
    String keyX = StringDecoder.decode("");
    String keyY = StringDecoder.decode("");
}
