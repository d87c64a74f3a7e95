package db;

import com.torbedor.iReader.core.drm.DrmPaths;
import com.torbedor.iReader.tools.FILE;

import sudu.task.DrmTokenTask;

/**
 * The DRM tokens kept beside a book's chapters (DrmPaths): the token of one chapter (group > 0) or of the whole book
 * (group 0). A token that is not there gives null and names why in the error tag.
 */
public class DrmTokenManager {

    public static byte[] loadToken(int group, int bookId, StringBuilder errorTag) {
        if (group > 0) {
            // A chapter's token is in the record DrmTokenTask keeps for it, or the token file beside it.
            return DrmTokenTask.getDrmTokenBytes(bookId, group, errorTag);
        }
        String path = DrmPaths.getBookTokenPath(bookId);
        if (!FILE.isExist(path)) {
            errorTag.append("token_missing:").append(bookId).append('_').append(group);
            return null;
        }
        byte[] token = FILE.readToByte(path);
        if (token == null || token.length == 0) {
            errorTag.append("token_empty:").append(bookId).append('_').append(group);
            return null;
        }
        return token;
    }
}
