package com.peldedex.adcode;

/**
 * A slot's settings as AdCacheManager3 keeps them (AdReportTask): ad type, slot key, settings text and
 * status (1 once loaded).
 */
public class CachedAdConfig {
    public int adType;
    public String key;
    public String data;
    public int status;
}
