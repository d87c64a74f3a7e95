package downloader;

import com.torbedor.net.INetWork;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import util.ChunkReader;

/**
 * Downloads one chunk of a video (a byte range) into "chunkPath.tmp" and renames it to chunkPath when complete;
 * meanwhile read() serves the bytes that have arrived.
 */
public class ChunkDownloader implements ChunkReader {
    private static final int TIMEOUT_MS = 20000;
    private static final int READ_WAIT_MS = 500;

    private final INetWork network;
    private String url;
    private File chunkFile;
    private File tmpFile;
    private boolean resume;
    private int startPos;
    private int endPos;
    private RandomAccessFile readFile;
    private final Object lock = new Object();
    private volatile int downloaded;
    private volatile boolean finished;
    private volatile IOException error;

    public ChunkDownloader(INetWork network) {
        this.network = network;
    }

    /** resume: a partial download left in the temporary file is continued instead of started again. */
    public void prepare(String url, String chunkPath, boolean resume) {
        this.url = url;
        this.chunkFile = new File(chunkPath);
        this.tmpFile = new File(chunkPath + ".tmp");
        this.resume = resume;
    }

    /** The chunk's first and last byte in the video. */
    public void setRange(int startPos, int endPos) {
        this.startPos = startPos;
        this.endPos = endPos;
    }

    public void start() {
        Thread thread = new Thread(this::download, "chunk-" + chunkFile.getName());
        thread.setDaemon(true);
        thread.start();
    }

    public boolean isFinished() {
        return finished;
    }

    private void download() {
        HttpURLConnection conn = null;
        try (RandomAccessFile out = new RandomAccessFile(tmpFile, "rw")) {
            if (network != null && network.getNetWorkType() == -1) {
                throw new IOException("no network");
            }
            int have = resume ? (int) Math.min(out.length(), endPos - startPos + 1) : 0;
            out.setLength(have);
            setDownloaded(have);
            if (startPos + have <= endPos) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                conn.setRequestProperty("Range", "bytes=" + (startPos + have) + "-" + endPos);
                int code = conn.getResponseCode();
                if (code != 206 && !(code == 200 && startPos + have == 0)) {
                    throw new IOException("http " + code);
                }
                InputStream in = conn.getInputStream();
                long sent = conn.getContentLengthLong();
                long due = sent < 0 ? 0 : Math.min(endPos - startPos + 1, have + sent);
                byte[] buf = new byte[32 * 1024];
                int n;
                out.seek(have);
                while ((n = in.read(buf)) > 0 && have < endPos - startPos + 1) {
                    n = Math.min(n, endPos - startPos + 1 - have);
                    out.write(buf, 0, n);
                    have += n;
                    setDownloaded(have);
                }
                if (have < due) {
                    // a cut connection ends like a whole answer: the part stays in the temporary file to be resumed
                    throw new IOException("cut at " + have + " of " + due);
                }
            }
            out.close();
            if (!tmpFile.renameTo(chunkFile)) {
                throw new IOException("rename " + tmpFile);
            }
        } catch (IOException e) {
            error = e;
        } finally {
            if (conn != null) conn.disconnect();
            synchronized (lock) {
                finished = true;
                lock.notifyAll();
            }
        }
    }

    private void setDownloaded(int count) {
        synchronized (lock) {
            downloaded = count;
            lock.notifyAll();
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        synchronized (lock) {
            if (downloaded <= offset && !finished) {
                try {
                    lock.wait(READ_WAIT_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (downloaded <= offset) {
                if (error != null) throw error;
                return finished ? -1 : 0;
            }
        }
        // One reader may serve several requests, and each closes it when done: seek, read and close take turns.
        synchronized (this) {
            if (readFile == null) {
                try {
                    readFile = new RandomAccessFile(tmpFile, "r");
                } catch (java.io.FileNotFoundException e) {
                    readFile = new RandomAccessFile(chunkFile, "r"); // renamed when complete
                }
            }
            readFile.seek(offset);
            return readFile.read(buffer, 0, Math.min(length, downloaded - offset));
        }
    }

    @Override
    public synchronized void close() {
        try {
            if (readFile != null) readFile.close();
        } catch (IOException e) {
            // nothing to release
        }
        readFile = null;
    }
}
