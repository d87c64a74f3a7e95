/*
 * Holds a cache key, a source tag and an AdReportCallback together with the wall-clock time in
 * milliseconds when the entry was created.
 */
package com.peldedex.adcode;

public class TimestampedEntry {
    public final String cacheKey;
    public final AdReportCallback delegate;
    public final long createdAt;
    public final String sourceTag;

    public TimestampedEntry ( String cacheKey , String sourceTag , AdReportCallback delegate ) {
        this.cacheKey = cacheKey ;
        this.delegate = delegate ;
        this.createdAt = System.currentTimeMillis () ;
        this.sourceTag = sourceTag ;
    }
}
