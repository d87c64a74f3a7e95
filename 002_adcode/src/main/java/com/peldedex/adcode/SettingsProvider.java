/*
 * Exposes one accessor that returns the current settings as a ConfigWrapper.
 */
package com.peldedex.adcode;

public interface SettingsProvider {
    ConfigWrapper getSettings();
}
