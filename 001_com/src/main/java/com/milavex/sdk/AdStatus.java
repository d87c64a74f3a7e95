package com.milavex.sdk;

/**
 * Where a host-facing ad stands between load and close.
 */
public enum AdStatus {
    AdStatusNone,
    AdStatusLoading,
    AdStatusReady,
    AdStatusPlaying,
    AdStatusClick,
    AdStatusClose
}
