/*
 * Ties a VideoPlayer to the surface lifecycle of its TextureView. The first available texture
 * creates the player's Surface and starts a one-time file load for posId through FileCache. Later
 * availability puts the kept texture back on the view, and destruction either tears the player
 * down or keeps the texture for reuse.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

/**
 * 视频Surface绑定监听
 */
public class SurfaceListener implements TextureView.SurfaceTextureListener {

    public final VideoPlayer owner;
    public final String posId;

    public SurfaceListener(VideoPlayer owner, String posId) {
        this.owner = owner; this.posId = posId;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (owner.activityRef == null) {
            Activity act = ViewUtils.getActivity(owner.textureView);
            if (act != null) owner.activityRef = new WeakHolder<>(act);
        }
        if (owner.surface == null) owner.surface = new Surface(surface);
        if (owner.surfaceTexture == null) owner.surfaceTexture = surface;
        else {
            owner.textureView.setSurfaceTexture(owner.surfaceTexture);
        }
        try {
            // activityReady makes the file load happen only once per player.
            if (!owner.activityReady) {
                owner.activityReady = true;
                FileCache.InstanceHolder.instance.loadFile(1, posId, owner.dataCallback);
            }
        } catch (Exception e) {}
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // When isActivityAlive reports true the player is fully released, and returning true lets
        // the TextureView release the texture itself; otherwise a kept texture makes this return
        // false, so it survives for reuse.
        if (VideoPlayer.isActivityAlive(owner)) {
            FileCache.InstanceHolder.instance.removeCallback(owner.dataCallback);
            owner.pause();
            if (owner.handler != null) owner.handler.removeCallbacksAndMessages(null);
            if (owner.listener != null) owner.listener.clear();
            owner.listener = null; owner.surface = null; owner.surfaceTexture = null;
            try {
                if (owner.mediaPlayer != null) {
                    owner.mediaPlayer.release();
                    owner.state = VideoPlayer.PlayState.NONE;
                    owner.mediaPlayer = null;
                }
            } catch (Exception e) {}
            if (owner.activityRef != null) owner.activityRef.clear();
            return true;
        }
        return owner.surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Keeps the latest texture so a later reattach restores this one.
        owner.surfaceTexture = surface;
    }
}
