package com.galtedor.adsdk.comm;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Checks cached video files.
 */
public class VideoFileUtils {

    /** Whether the file is there and holds a playable video (it has a duration). */
    public static boolean isValidVideo(String path) {
        if (path == null || !new File(path).isFile() || new File(path).length() == 0) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null && Long.parseLong(duration) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
