package com.ss.ttvideoengine.source;

/** Stand-in for the volcengine video engine SDK: something the engine can play. */
public interface Source {
}
