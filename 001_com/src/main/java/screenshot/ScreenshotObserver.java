package screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the media store for new screenshots while started and tells the listener their path.
 */
public class ScreenshotObserver extends ContentObserver {

    public interface Listener {
        void onScreenshot(String path);
    }

    private final Context context;
    private final Listener listener;
    private String lastPath;

    public ScreenshotObserver(Context context, Listener listener) {
        super(new Handler(Looper.getMainLooper()));
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    public void start() {
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this);
    }

    public void stop() {
        context.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            if (path != null && path.toLowerCase().contains("screenshot") && !path.equals(lastPath)) {
                lastPath = path;
                listener.onScreenshot(path);
            }
        } catch (RuntimeException e) {
            // no read permission: screenshots are not seen
        }
    }
}
