/*
 * Looks up a single config value by key and returns it untyped as Object.
 */
package com.peldedex.adcode;

public interface ValueProvider {
    Object getValue(String configKey);
}
