package readreport;

import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;

/**
 * Whether the reader reports a book's open and chapter errors: only for a book whose file is on
 * disk, so the report can name what failed.
 */
public class ReportSwitch {

    public static boolean isEnabled(String bookPath) {
        return !TextUtils.isEmpty(bookPath) && FILE.isExist(bookPath);
    }
}
