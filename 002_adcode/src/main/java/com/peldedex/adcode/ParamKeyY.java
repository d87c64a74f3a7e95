package com.peldedex.adcode;

/** Keys of the slot and app parameters, hidden behind the decoder like the other constant tables. */
public interface ParamKeyY {
    String APP_NAME = StringDecoder.decode("");
    String HEIGHT = StringDecoder.decode("");
    String KEY_SLOT_HEIGHT = StringDecoder.decode("");
    String KEY_SLOT_WIDTH = StringDecoder.decode("");
    String KEY_SUB_TITLE = StringDecoder.decode("");
    String PACKAGE_NAME = StringDecoder.decode("");
    String VERSION_NAME = StringDecoder.decode("");
    String WIDTH = StringDecoder.decode("");
    String adListKey = StringDecoder.decode("");
    String dispatchKey = StringDecoder.decode("");
    String heightKey = StringDecoder.decode("");
    String idKey = StringDecoder.decode("");
    String primaryKey = StringDecoder.decode("");
    String secondaryKey = StringDecoder.decode("");
    String settingsKey = StringDecoder.decode("");
    String sourceIdKey = StringDecoder.decode("");
    String sourceNameKey = StringDecoder.decode("");
    String urlKey = StringDecoder.decode("");
    String valueKey = StringDecoder.decode("");
    String widthKey = StringDecoder.decode("");
}
