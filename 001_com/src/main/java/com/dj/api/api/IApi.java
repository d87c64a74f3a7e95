package com.dj.api.api;

/** A service interface that ApiMgr hands out by its class; the version tells which API level it implements. */
public interface IApi {
    int getVersion();
}
