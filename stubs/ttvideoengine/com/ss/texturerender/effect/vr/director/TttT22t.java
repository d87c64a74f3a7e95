package com.ss.texturerender.effect.vr.director;

import android.os.Bundle;

/**
 * Stand-in for the volcengine video engine SDK's texture renderer: the director of a VR video's
 * view. The renderer asks it for the view's 4x4 rotation matrix each frame (TttT2T2), hands it its
 * options (TttT22t) and starts, stops and resets it.
 */
public interface TttT22t {
    void TttT2T2(float[] matrix, int version);

    void TttT22t(Bundle bundle);

    void start();

    void stop();

    void reset();
}
