/*
 * HandlerThread subclass that adds nothing; both constructors pass the name, and the priority
 * where given, straight through.
 */
package com.zalmevel.proxythread;

import android.os.HandlerThread;

public class ProxyHandlerThread extends HandlerThread {
    public ProxyHandlerThread(String name) {
        super(name);
    }

    public ProxyHandlerThread(String name, int priority) {
        super(name, priority);
    }
}
