package util;

import android.content.Context;

import com.torbedor.utils.ContextUtils;

import java.io.File;

/** Where the video cache keeps its chunk files and the lengths of the videos. */
public class CacheDirs {
    /** The app's cache folder "video", null while there is no context or it cannot be made. */
    public static File getCacheDir() {
        Context context = ContextUtils.getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "video");
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    /** The file holding the length of the video at url. */
    public static File getLengthFile(String url) {
        File dir = getCacheDir();
        return dir == null ? null : new File(dir, UrlHasher.hash(url) + ".len");
    }
}
