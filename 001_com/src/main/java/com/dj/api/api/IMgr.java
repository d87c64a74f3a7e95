package com.dj.api.api;

/** Holds one implementation per API interface: set registers it, get hands it out (null when none is set). */
public interface IMgr extends IApi {
    <Api> Api get(Class<Api> cls);

    <Api> void set(Class<Api> cls, Api api);
}
