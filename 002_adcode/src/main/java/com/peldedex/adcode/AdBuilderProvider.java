/*
 * Supplies a chainable key/value Builder and looks up decrypted strings by key, with a fallback
 * default value.
 */
package com.peldedex.adcode;

public interface AdBuilderProvider {
    public interface Builder {
        Builder addEntry(String key, String value);
        Builder addKey(String key);
        Builder clear();
        boolean isValid();
    }

    Builder getBuilder();

    String getDecryptedString(String key, String defValue);
}
