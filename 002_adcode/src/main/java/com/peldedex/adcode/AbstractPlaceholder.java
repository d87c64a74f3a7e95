package com.peldedex.adcode;

/**
 * Base of the callbacks a ListenerRegistry keeps.
 */
public abstract class AbstractPlaceholder {
}
