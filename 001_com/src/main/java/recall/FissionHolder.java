package recall;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.read.ui.bean.ReadRecallPushConfig;
import com.torbedor.iReader.tools.DATE;

/**
 * The invite (fission) task's count of the day's reads: each read time TaskMgr records adds one.
 */
public class FissionHolder {
    private static final String KEY_DAY = "fission_read_day";
    private static final String KEY_COUNT = "fission_read_count";

    private static final FissionHolder INSTANCE = new FissionHolder();

    public static FissionHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void accumulateReadTime() {
        SPHelperTemp sp = SPHelperTemp.getInstance();
        long today = DATE.getDayBegin(DATE.getFixedTimeStamp());
        int count = sp.getLong(KEY_DAY, 0L) == today ? sp.getInt(KEY_COUNT, 0) : 0;
        sp.setLong(KEY_DAY, today);
        sp.setInt(KEY_COUNT, count + 1);
    }

    /** The read-recall push last shown; a click on it opens what it links to (ReadRecallPushClickActivity). */
    public static ReadRecallPushConfig config;
}
