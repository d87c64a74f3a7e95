/*
 * Requests adCount ads using ValueSet parameters; destroy releases the loader.
 */
package com.peldedex.adsdk.proto;

public interface Loader {
    void destroy();
    void load(int adCount, ValueSet param);
}
