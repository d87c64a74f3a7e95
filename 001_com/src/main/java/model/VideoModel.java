package model;

/** The short videos of the player pages. */
public class VideoModel {

    /** One video: an episode of the short drama it belongs to. */
    public static class VideoItem {

        /** The short drama, the resource a collect names. */
        public int dramaId;
    }
}
