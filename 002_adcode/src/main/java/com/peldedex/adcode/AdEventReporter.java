/*
 * Implements AdLogger by sending each call's arguments through a CallbackDispatcher built around a
 * different invoker, with a fixed pair of numbers per level; logVerbose and logEvent do nothing.
 */
package com.peldedex.adcode;

public class AdEventReporter implements AdLogger {
    @Override
    public void logDebug(Object... args) {
        AdShowDispatcher provider = new AdShowDispatcher();
        // The two numbers and false are passed to dispatch as given; logDebug and logTrace share
        // an invoker type but differ in those numbers.
        new CallbackDispatcher(provider).dispatch(2, 1, false, args);
    }

    @Override
    public void logInfo(Object... args) {
        new CallbackDispatcher(new ViewEventHandler()).dispatch(1, 1, false, args);
    }

    @Override
    public void logWarn(Object... args) {
        new CallbackDispatcher(new PluginAdInvoker()).dispatch(4, 1, false, args);
    }

    @Override
    public void logError(Object... args) {
        PluginInvoker provider = new PluginInvoker();
        new CallbackDispatcher(provider).dispatch(3, 1, false, args);
    }

    @Override
    public void logTrace(Object... args) {
        new CallbackDispatcher(new AdShowDispatcher()).dispatch(1, 3, false, args);
    }

    @Override
    public void logVerbose(Object... args) {

    }

    @Override
    public void logEvent(Object... args) {

    }
}
