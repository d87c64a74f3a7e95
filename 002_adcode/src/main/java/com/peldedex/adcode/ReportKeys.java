package com.peldedex.adcode;

/** Keys of the report events, hidden behind the decoder like the other constant tables. */
public interface ReportKeys {
    String AD_ID = StringDecoder.decode("");
    String AD_TYPE = StringDecoder.decode("");
    String APP_ID = StringDecoder.decode("");
    String APP_NAME = StringDecoder.decode("");
    String APP_VERSION = StringDecoder.decode("");
    String BID_ID = StringDecoder.decode("");
    String CARRIER = StringDecoder.decode("");
    String COUNTRY = StringDecoder.decode("");
    String CURRENCY = StringDecoder.decode("");
    String DEVICE_ID = StringDecoder.decode("");
    String DEVICE_MODEL = StringDecoder.decode("");
    String END_TIME = StringDecoder.decode("");
    String EXTRA = StringDecoder.decode("");
    String IP_ADDRESS = StringDecoder.decode("");
    String LANGUAGE = StringDecoder.decode("");
    String NETWORK_TYPE = StringDecoder.decode("");
    String OS_VERSION = StringDecoder.decode("");
    String PACKAGE_NAME = StringDecoder.decode("");
    String PLACEMENT = StringDecoder.decode("");
    String PLATFORM = StringDecoder.decode("");
    String PRICE = StringDecoder.decode("");
    String REMARK = StringDecoder.decode("");
    String REQUEST_ID = StringDecoder.decode("");
    String SDK_VERSION = StringDecoder.decode("");
    String START_TIME = StringDecoder.decode("");
}
