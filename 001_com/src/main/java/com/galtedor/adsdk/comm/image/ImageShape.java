package com.galtedor.adsdk.comm.image;

/**
 * The shape an image is cut to when shown.
 */
public enum ImageShape {
    Circle, Round
}
