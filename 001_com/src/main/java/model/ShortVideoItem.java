package model;

/** A page of the short video list: the video and the title shown over it. */
public class ShortVideoItem {

    public final VideoModel.VideoItem video;
    public final String title;

    public ShortVideoItem(VideoModel.VideoItem video, String title) {
        this.video = video;
        this.title = title;
    }
}
