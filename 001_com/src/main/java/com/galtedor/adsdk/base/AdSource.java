package com.galtedor.adsdk.base;

/**
 * An ad of another network that the SDK loads for one of its placements (reward video, splash, feed, ...).
 */
public interface AdSource {
}
