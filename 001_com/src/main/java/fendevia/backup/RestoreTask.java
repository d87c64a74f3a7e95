package fendevia.backup;

import android.net.Uri;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.EncryptUtil;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;

/**
 * Brings the settings backed up under a name back from the backup server: the zip is downloaded, its settings files
 * go back in place and, when asked, the read and general settings are loaded again.
 */
public class RestoreTask extends BackupTask {
    private int version;
    private boolean reload;

    /** version 0 is the latest copy. */
    public void init(String name, String zipPath, int version, boolean reload) {
        this.name = name;
        this.zipPath = zipPath;
        this.version = version;
        this.reload = reload;
    }

    @Override
    protected String getUrl() {
        return Uri.parse(URL.URL_BACKUP).buildUpon().appendQueryParameter("name", name)
                .appendQueryParameter("version", String.valueOf(version)).toString();
    }

    @Override
    public void start() {
        channel = new HttpChannel();
        channel.setOnHttpEventListener((c, what, data) -> {
            if (what == AbsHttpChannel.EVENT_FILE) {
                boolean restored = EncryptUtil.unzip(zipPath, PATH.getSharePrefsDir(), true);
                if (restored && reload) {
                    ConfigMgr.getInstance().load();
                }
                finish(restored);
            } else if (what == AbsHttpChannel.EVENT_ERROR) {
                finish(false);
            }
        });
        channel.getUrlFile(getUrl(), zipPath);
    }

    @Override
    protected BackupType getType() {
        return BackupType.RESTORE;
    }
}
