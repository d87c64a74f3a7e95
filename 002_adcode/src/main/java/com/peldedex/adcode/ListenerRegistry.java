/*
 * Holds a static instance slot and a final list of AbstractPlaceholder callbacks.
 */
package com.peldedex.adcode;

import java.util.ArrayList;
import java.util.List;

public class ListenerRegistry {
    public static ListenerRegistry instance;
    public final List<AbstractPlaceholder> callbacks = new ArrayList();
}
