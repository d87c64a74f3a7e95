package com.peldedex.adcode;

/**
 * The ADN token constant the config answers are read with (AdResponse), hidden like the other constants.
 */
public class AdnTokenConfig {
    public static final String TOKEN = StringDecoder.decode("");
}
