package db;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import tasks.ChapterTask;

/** Downloads a file of a book (its public resources, a chapter pack) from url to path; the result is the path. */
public class DownloadTaskInfo extends ChapterTask {
    public final int bookId;
    public final String url;
    public final String path;
    private HttpChannel channel;

    public DownloadTaskInfo(int bookId, String url, String path) {
        this.bookId = bookId;
        this.url = url;
        this.path = path;
    }

    /** Downloads go by the file they write. */
    @Override
    public String getTaskName() {
        return path;
    }

    @Override
    public void execute() {
        HttpChannel c = new HttpChannel();
        c.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel ch, int what, Object result) {
                if (what == AbsHttpChannel.EVENT_FILE) {
                    notifyResult(true, path);
                } else if (what == AbsHttpChannel.EVENT_ERROR) {
                    notifyResult(false, result);
                }
            }
        });
        synchronized (this) {
            channel = c;
        }
        c.getUrlFile(url, path);
    }

    @Override
    public void cancel() {
        super.cancel();
        HttpChannel c;
        synchronized (this) {
            c = channel;
        }
        if (c != null) {
            c.cancel();
        }
    }
}
