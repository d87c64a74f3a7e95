// Stand-in for the Glide 3 API the app uses under its own package (com.torbedor.iReader.cache.glide): a cache key made of a string.
package com.torbedor.iReader.cache.glide.signature;

public class StringSignature {
    public final String signature;

    public StringSignature(String signature) {
        this.signature = signature;
    }
}
