package com.peldedex.adcode;

/**
 * The header the SDK's requests carry (HttpRequestUtils), hidden like the other constants.
 */
public interface HeaderConstants {
    String headerKey = StringDecoder.decode("");
}
