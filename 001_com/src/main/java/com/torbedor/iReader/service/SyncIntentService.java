/*
 * Requests extra info from APP for books that have none stored yet. This runs at most once per
 * calendar day, and only when a network type is reported and an account exists. The date of the
 * last fetch is kept in SPHelper under bookExtraTimeKey. fetchBooksExtraInfo makes sure the
 * "extra" table exists, subtracts its book ids from all book ids, and sends the rest as one
 * comma-separated string.
 */
package com.torbedor.iReader.service;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.ListUtils;
import com.torbedor.iReader.tools.StringUtil;

import java.util.List;

public class SyncIntentService
{
    private static final String bookExtraTimeKey = "book_extra_time";

    private void fetchBooksExtraInfo()
    {

        List<Integer> extraBookIds = null;

        // When the table has to be created here, extraBookIds stays null, since a new table holds
        // no rows.
        if (!DBAdapter.getInstance().tableIsExist("extra"))
        {
            DBAdapter.getInstance().execSQL(DBAdapter.getInstance().getSQLCreateExtraTable());
        } else
        {

            extraBookIds = DBAdapter.getInstance().getAllExtraBookid();
        }

        List<Integer> allBookIds = DBAdapter.getInstance().getAllBookid();
        // Book ids that have no extra info stored yet
        List<Integer> syncBookIds = ListUtils.subtract(allBookIds, extraBookIds);
        if (syncBookIds != null && syncBookIds.size() > 0)
        {
            StringBuilder idsArray = new StringBuilder();
            // Non-positive ids are skipped, and a comma follows every id except the one at the
            // last index. Example: [5, 0, 7] gives "5," then skips 0, then appends "7", producing
            // "5,7".
            for (int i = 0; i < syncBookIds.size(); i++)
            {
                int id = syncBookIds.get(i).intValue();
                if (id <= 0) continue;

                if (i == syncBookIds.size() - 1)
                {
                    idsArray.append(id);
                } else
                {
                    idsArray.append(id);
                    idsArray.append(",");
                }
            }

            APP.getBooksExtraInfo(idsArray.toString());
        }
    }


    public void syncExtraInfoDaily()
    {
        // Returns early when Device.getNetType() is -1 or no account is present; the stored date
        // is then left unchanged.
        if (Device.getNetType() == -1 || !Account.getInstance().hasAccount())
            return;


        String time = SPHelper.getInstance().getString(bookExtraTimeKey, "");
        if (StringUtil.isEmpty(time))
        {
            fetchBooksExtraInfo();
            SPHelper.getInstance().setString(bookExtraTimeKey, DATE.getDateYMD());
        } else
        {
            // Any non-zero comparison with today, whether the stored date is earlier or later,
            // triggers a fetch. Today's date is stored after fetchBooksExtraInfo returns.
            int compare = DATE.compareYMD(DATE.getDateYMD(), time);
            if (compare != 0)
            {
                fetchBooksExtraInfo();
                SPHelper.getInstance().setString(bookExtraTimeKey, DATE.getDateYMD());
            }
        }
    }
}
