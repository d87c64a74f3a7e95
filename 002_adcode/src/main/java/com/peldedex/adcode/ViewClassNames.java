package com.peldedex.adcode;

/** Class names the SDK looks for at run time, hidden behind the decoder like the other constant tables. */
public interface ViewClassNames {
    String WX_API_CLASS = StringDecoder.decode("");
    /** Baidu's splash listener that also hears exposure (BaiduSplashAdapter uses it when the SDK has it). */
    String splashInteractionClassName = StringDecoder.decode("");
}
