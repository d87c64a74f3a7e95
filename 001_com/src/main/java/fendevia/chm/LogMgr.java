package fendevia.chm;

import android.util.Log;

/**
 * Log of the CHM reader: level 1 is an error, other levels are debug output.
 */
public class LogMgr {
	private static final LogMgr INSTANCE = new LogMgr();

	public static LogMgr getInstance() {
		return INSTANCE;
	}

	public void log(int level, String tag, String method, String msg) {
		Log.println(level == 1 ? Log.ERROR : Log.DEBUG, tag, method + ": " + msg);
	}
}
