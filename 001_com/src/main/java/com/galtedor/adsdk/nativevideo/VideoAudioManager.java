/*
 * Holds at most one registered MediaPlayerView. startVideo uses it to stop the view registered
 * before, so only one plays at a time.
 */
package com.galtedor.adsdk.nativevideo;

public class VideoAudioManager {

    private static VideoAudioManager instance;
    private MediaPlayerView player;

    /**
     * Creates the single instance on the first call and returns it afterwards.
     */
    public static VideoAudioManager getInstance(){
        if (instance == null){
            instance = new VideoAudioManager();
        }
        return instance;
    }

    public MediaPlayerView getPlayer() {
        return player;
    }

    public void setPlayer(MediaPlayerView player) {
        this.player = player;
    }

    /**
     * Only a full release clears the registered view; a partial one keeps it registered.
     */
    public void releasePlayer(boolean fully) {
        if (player != null) {
            try {
                player.releasePlayer(fully);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(fully){
                player = null;
            }
        }
    }

    public void release(){

        releasePlayer(true);
    }

    /** Mutes or unmutes the registered view's video. */
    public void setMuted(boolean muted) {
        // Does nothing without a registered view and control.
        if (player != null && player.getVideoControl() != null) {
            player.getVideoControl().setMute(muted);
        }
    }
}
