package fendevia.backup;

import android.net.Uri;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

/**
 * Uploads the packed settings (a zip) to the backup server (URL.URL_BACKUP) under a name, the copy RestoreTask
 * brings back; the listener hears how it ended, on the main thread.
 */
public class BackupTask {
    protected String name;
    protected String zipPath;
    protected BackupListener listener;
    protected HttpChannel channel;
    private String tag;
    private boolean overwrite;

    /** tag says what the zip holds ("localSet" the local settings); overwrite replaces a copy of the same name. */
    public void init(String zipPath, String name, String tag, boolean overwrite) {
        this.zipPath = zipPath;
        this.name = name;
        this.tag = tag;
        this.overwrite = overwrite;
    }

    public void setListener(BackupListener listener) {
        this.listener = listener;
    }

    protected String getUrl() {
        return Uri.parse(URL.URL_BACKUP).buildUpon().appendQueryParameter("name", name)
                .appendQueryParameter("tag", tag).appendQueryParameter("overwrite", overwrite ? "1" : "0").toString();
    }

    public void start() {
        byte[] zip = FILE.readToByte(zipPath);
        if (zip == null) {
            finish(false);
            return;
        }
        channel = new HttpChannel();
        channel.setOnHttpEventListener((c, what, data) -> {
            if (what == AbsHttpChannel.EVENT_STRING) {
                finish(isOk((String) data));
            } else if (what == AbsHttpChannel.EVENT_ERROR) {
                finish(false);
            }
        });
        channel.getUrlFilePost(getUrl(), zip, name);
    }

    /** The server's answer {"code":0,...} means done. */
    static boolean isOk(String json) {
        try {
            return new JSONObject(json).optInt("code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    protected BackupType getType() {
        return BackupType.BACKUP;
    }

    protected void finish(final boolean success) {
        IreaderApplication.getInstance().getHandler().post(() -> {
            if (listener == null) return;
            if (success) {
                listener.onSuccess(getType());
            } else {
                listener.onFailure(getType());
            }
        });
    }
}
