package logging;

import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The local trace of the paid-chapter and DRM steps of the open book ("chapFee,step,bookId=..,chapter=.."): the reader
 * adds a line at each step, and the reports of orders fetched on its own (auto order) come here instead of the server.
 * flush writes the trace to the log and starts a new one; clear drops it.
 */
public class Logger2 {
    private static final String TAG = "chapFee";
    private static final int MAX_LINES = 100;

    private static final Logger2 INSTANCE = new Logger2();

    private final List<String> mLines = new ArrayList<>();

    public static Logger2 getInstance() {
        return INSTANCE;
    }

    /** Adds a step to the trace, the oldest dropped past MAX_LINES. */
    public synchronized void log(String line) {
        if (mLines.size() >= MAX_LINES) {
            mLines.remove(0);
        }
        mLines.add(line);
    }

    public void record(String line) {
        log(line);
    }

    public void trace(String line) {
        log(line);
    }

    public void debug(String line) {
        log(line);
    }

    public void d(String line) {
        log(line);
    }

    /** A report of an auto order (book_id, error_msg, scene_reason, ...) kept in the trace. */
    public void report(Map<String, String> report) {
        log(String.valueOf(report));
    }

    public void info(Map<String, String> report) {
        report(report);
    }

    /** Writes the trace to the log and starts a new one. */
    public synchronized void flush() {
        for (String line : mLines) {
            LOG.I(TAG, line);
        }
        mLines.clear();
    }

    /** Drops the trace. */
    public synchronized void clear() {
        mLines.clear();
    }

    public void reset() {
        clear();
    }

    public void begin() {
        clear();
    }
}
