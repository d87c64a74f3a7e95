package com.torbedor.net;

/**
 * The network type a channel checks before it sends (-1: offline).
 */
public interface INetWork {
    int getNetWorkType();
}
