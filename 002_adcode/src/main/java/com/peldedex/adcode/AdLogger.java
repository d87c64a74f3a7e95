/*
 * Logging contract with one varargs method per level or kind of message, also usable as an
 * AdEventListener2.Callback2.
 */
package com.peldedex.adcode;

public interface AdLogger extends AdEventListener2.Callback2{

    void logDebug(Object... param);

    void logInfo(Object... param);

    void logWarn(Object... param);

    void logError(Object... param);

    void logVerbose(Object... param);

    void logEvent(Object... param);

    void logTrace(Object... param);

}
