package com.peldedex.adcode;

/**
 * What a feed or express load hands its ad along with the slot's AdInfo; the touch listener of the ad's view is
 * one.
 */
public interface AdLoadParams {
}
