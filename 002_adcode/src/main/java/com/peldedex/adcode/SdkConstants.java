package com.peldedex.adcode;

/**
 * SDK constants, hidden behind the decoder like the other constant tables.
 */
public interface SdkConstants {
    /**
     * A bidding token whose characters 2..8 start with this is kept whole; other tokens lose their first 8.
     */
    String TOKEN_PREFIX = StringDecoder.decode("");

    /** The crash log directory under the app's files directory (SdkBootstrap). */
    String LOG_DIR = "/peldedex_crash";

    /** The key the dispatch config is read with (ConfigLoadTask). */
    String KEY = StringDecoder.decode("");
}
