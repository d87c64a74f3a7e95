package com.ss.ttvideoengine.model;

/** Stand-in for the volcengine video engine SDK: the play info of a video. */
public interface IVideoModel {
}
