package com.dj.api.api;

/** A service interface that ApiMgr hands out by its class. */
public interface IApi {
}
