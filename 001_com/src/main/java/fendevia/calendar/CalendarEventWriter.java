/*
 * Writes recurring reminder events into the system calendar through the calendar content provider.
 * addReminders checks availability and resolves the app's own calendar with getOrCreateCalendarId,
 * which queries first and creates the calendar only when none exists. It then picks the first
 * valid, unfinished entry and hands it to syncEventReminder. That method compares existing events
 * with the same title against the configured date range: an event that fully covers the range
 * stops the work, events that cover it only partly are deleted and replaced, and with no such
 * events a new one is inserted. insertEvent writes the event with a daily COUNT rule plus one
 * reminder, then stores upload parameters in shared preferences for later reporting.
 */
package fendevia.calendar;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import fendevia.feature.FeatureToggle;

public class CalendarEventWriter {
    private static final String TAG = "app_calendar";

    /**
     * Content URIs of the calendar provider's calendars, events and reminders tables; every query,
     * insert and delete in this class goes through one of these three.
     */
    private static String calendarsUri = "content://com.android.calendar/calendars";

    private static String eventsUri = "content://com.android.calendar/events";

    private static String remindersUri = "content://com.android.calendar/reminders";

    // 日历账户名
    private static String accountName = "dejianaccountname";

    // 日历名称
    private static String calendarName = "dejian";

    // 账户类型
    private static String accountType = "com.dj.speed";
    /**
     * Shown as the calendar's display name when createCalendarAccount inserts the calendar row.
     */
    private static String displayName = "dejiandisplayname";
    /**
     * Prefix of the recurrence rule that insertEvent writes; syncEventReminder strips it to read
     * the day count back, so FREQ=DAILY;COUNT=7 gives 7.
     */
    private static String rruleCountPrefix = "FREQ=DAILY;COUNT=";

    /**
     * Columns requested for each same-titled event in syncEventReminder, which reads _id, dtstart
     * and rrule from them.
     */
    private static final String[] eventProjection =
            new String[]{"_id", "title", "dtstart", "dtend", "rrule"};

    /**
     * Rules of the UNTIL form are read by stripping this prefix and either UTC time suffix, so
     * FREQ=DAILY;UNTIL=20200110T235959Z leaves 20200110.
     */
    private static String rruleUntilPrefix = "FREQ=DAILY;UNTIL=";
    private static String utcStartSuffix = "T090000Z";
    private static String utcEndSuffix = "T235959Z";

    /**
     * Deletes every event with exactly this title whatever its start time, because a start time of
     * 0 turns that filter off in deleteEvents.
     */
    public static boolean deleteEventsByTitle(Context context, String eventTitle) {
        return deleteEvents(context, eventTitle, 0);
    }

    /**
     * 创建本应用的日历账户
     *
     * @param context
     * @return 新日历的 id，失败为 -1
     */
    private static long createCalendarAccount(Context context) {
        long nCalendarID;
        TimeZone defaultTimeZone = TimeZone.getDefault();
        ContentValues contentvalue = new ContentValues();
        contentvalue.put("name", calendarName);
        contentvalue.put("account_name", accountName);
        contentvalue.put("account_type", accountType);
        contentvalue.put("calendar_displayName", displayName);
        contentvalue.put("visible", 1);
        contentvalue.put("calendar_color", -16776961);
        contentvalue.put("calendar_access_level", 700);
        contentvalue.put("sync_events", 1);
        // The calendar's time zone follows the device default, while insertEvent gives each event
        // the fixed zone Asia/Shanghai.
        contentvalue.put("calendar_timezone", defaultTimeZone.getID());
        contentvalue.put("ownerAccount", accountName);
        contentvalue.put("canOrganizerRespond", 0);

        // The provider accepts inserts into the calendars table only from a sync adapter, so the
        // URI carries caller_is_syncadapter together with the account name and type.
        Uri evt_uri = Uri.parse(calendarsUri).buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter("account_name", accountName)
                .appendQueryParameter("account_type", accountType).build();

        Uri result = context.getContentResolver().insert(evt_uri, contentvalue);

        // A null result means the insert failed and maps to -1; otherwise the new row id is parsed
        // from the end of the returned URI.
        nCalendarID = result == null ? -1 : ContentUris.parseId(result);
        return nCalendarID;
    }

    /**
     * 根据配置添加日历提醒
     *
     * @param context
     * @param daysBefore 提前提醒的天数
     * @return 是否处理成功
     */
    public static boolean addReminders(Context context, CalendarConfig config, int daysBefore) {
        // Returns early when the feature toggle is off or the events table cannot be queried.
        if (!isCalendarAvailable(context)) {
            return false;
        }
        if (context == null) {
            return false;
        }
        if (config == null || config.entries == null || config.entries.isEmpty()) {
            return false;
        }
        // 获取账户 id
        int calendarId = getOrCreateCalendarId(context);
        if (calendarId < 0) {
            return false;
        }
        CalendarEntry first = null;
        for (int i = 0; i < config.entries.size(); i++) {
            CalendarEntry entry = config.entries.get(i);
            long start = entry.startTime;
            long end = entry.endTime;
            // 找到合法的配置
            if (start < end && end > PluginRely.getServerTimeOrPhoneTime()) {
                first = config.entries.get(i);
                break;
            }
        }
        if (first == null) {
            return false;
        }
        // Returns false when nothing was added, including the case where an existing event already
        // covers the range.
        return syncEventReminder(context, config, daysBefore, first);
    }

    /**
     * 插入新的事件
     *
     * @param context
     * @param daysBefore
     * @param entry
     * @return
     */
    private static boolean insertEvent(Context context, CalendarConfig config, int daysBefore,
                                       CalendarEntry entry) {
        // 获取账户 id
        int calendarId = getOrCreateCalendarId(context);
        if (calendarId < 0) {
            return false;
        }
        // 上报参数
        StringBuilder upLoadBuilder = new StringBuilder();
        // The upload string starts with the product id, and the start and end times are appended
        // later, giving productId;start;end; which reportInsertedEvent splits on ';'.
        upLoadBuilder.append(config.productId).append(";");
        // 事件开始时间与结束时间
        long eventDayBegin = entry.startTime;
        long eventDayEnd = entry.endTime;

        ContentValues values = new ContentValues();
        // 事件标题
        values.put("title", config.title);
        // 事件描述
        values.put("description", config.content);
        // 插入日历的 id
        values.put("calendar_id", calendarId);
        // 事件开始时间,毫秒
        values.put("dtstart", eventDayBegin);
        // 事件持续时长,秒
        values.put("duration",
                "P" + ((eventDayEnd - eventDayBegin) / 1000) + "S");
        // 有提醒
        values.put("hasAlarm", 1);
        // 时区
        values.put("eventTimezone", "Asia/Shanghai");

        // 按天重复，次数为首尾条目间隔的天数
        int days = DATE.getOffsetDay(config.entries.get(config.entries.size() - 1).startTime,
                eventDayBegin);
        values.put("rrule", rruleCountPrefix + String.valueOf(days));

        // A null URI means the provider refused the event; nothing is stored for upload then.
        Uri eventUri = context.getContentResolver().insert(Uri.parse(eventsUri), values);
        if (eventUri == null) {
            return false;
        }

        // 事件提醒的设定
        long reminderEventDay = eventDayBegin;
        long reminderEventEnd = eventDayEnd;
        ContentValues reminderValues = new ContentValues();
        // 事件 id
        reminderValues.put("event_id", ContentUris.parseId(eventUri));
        // 提前时间，单位分钟
        reminderValues.put("minutes", daysBefore * 24 * 60);
        // 提醒方式
        reminderValues.put("method", 1);

        Uri reminderUri =
                context.getContentResolver().insert(Uri.parse(remindersUri), reminderValues);
        // When the reminder insert fails, the event row stays in the calendar, but false is
        // returned and no upload data is saved.
        if (reminderUri == null) {
            return false;
        }
        // Upload data is saved only when both times are positive. Type 1 configs use the keys
        // ending in 2; other types use the plain keys and also save the event title, matching the
        // keys reportInsertedEvent reads for each type.
        if (reminderEventDay > 0 && reminderEventEnd > 0) {
            upLoadBuilder.append(reminderEventDay).append(";").append(reminderEventEnd)
                    .append(";");
            if (config.type == 1) {
                PluginRely.setSPString("key_calendar_insert_upload_param2",
                        upLoadBuilder.toString());
                PluginRely.setSPBoolean("key_calendar_insert_upload2", true);
            } else {
                PluginRely.setSPString("key_calendar_insert_upload_param",
                        upLoadBuilder.toString());
                PluginRely.setSPBoolean("key_calendar_insert_upload", true);
                // 保存事件标题
                SPHelper.getInstance().setString("key_calendar_sign_in_event_title", config.title);
            }
            return true;
        }
        return false;
    }

    /**
     * 获取指定日历账户 id
     *
     * @param context
     * @return
     */
    private static int getOrCreateCalendarId(Context context) {
        // The app's own calendar is reused when it exists; otherwise it is created.
        int calendarId = queryCalendarId(context);
        if (calendarId >= 0) {
            return calendarId;
        }
        long systemCalendarAccountID = createCalendarAccount(context);
        if (systemCalendarAccountID >= 0) {
            // After a successful create, the id is read again through the same query instead of
            // being taken from the insert result.
            return queryCalendarId(context);
        }
        return -1;
    }

    /**
     * 1.已有同名事件且完全覆盖配置的时间段时，不再添加；
     * 2.只部分覆盖的旧事件先删除，再添加新的事件；
     * 3.没有同名事件时直接添加；
     *
     * @param context
     * @return
     */
    private static boolean syncEventReminder(Context context, CalendarConfig config, int daysBefore,
                                             CalendarEntry entry) {
        if (config == null || TextUtils.isEmpty(config.title)) {
            return false;
        }
        // Dates are compared as yyyyMMdd integers: the start comes from the chosen entry and the
        // stop from the last configured entry, so 2020-01-03 and 2020-01-10 become 20200103 and
        // 20200110.
        String newCalendarStartTime = formatDate(entry.date);
        String newCalendarStopTime =
                formatDate(config.entries.get(config.entries.size() - 1).date);
        String eventTarget = eventsUri;
        // Looks up events with the same title that are not marked deleted, newest start first.
        Cursor cursor = context.getContentResolver().query(Uri.parse(eventTarget), eventProjection,
                "title=? and deleted !=?", new String[]{config.title, "1"},
                "dtstart DESC");
        try {
            if (cursor != null && cursor.getCount() > 0) {
                ArrayList<Long> deleteSet = new ArrayList<>();
                cursor.moveToFirst();
                CalendarEntry entryEnd = null;
                while (!cursor.isAfterLast()) {
                    long eventId = cursor.getLong(cursor.getColumnIndex("_id"));
                    long oldCalendarStartTime = cursor.getLong(cursor.getColumnIndex("dtstart"));
                    String rrule = cursor.getString(cursor.getColumnIndex("rrule"));
                    // Events without an rrule are neither counted as coverage nor deleted.
                    if (!TextUtils.isEmpty(rrule)) {
                        String oldCalendarStopTime;
                        if (rrule.startsWith(rruleCountPrefix)) {
                            String endDateForCount = rrule.replace(rruleCountPrefix, "");
                            if (TextUtils.isEmpty(endDateForCount)) {
                                cursor.moveToNext(); // 继续处理下一个
                                continue;
                            }
                            try {
                                int days = Integer.parseInt(endDateForCount);
                                // For a COUNT rule, the old end date is the old start plus COUNT
                                // days, formatted as yyyyMMdd; a start on 2020-01-03 with COUNT=7
                                // gives 20200110.
                                long endTimeLong = oldCalendarStartTime + days * 24 * 60 * 60 * 1000L;
                                // 根据给定的日期格式，将 Date 对象转换为字符串
                                oldCalendarStopTime = formatDateYyyyMMdd(endTimeLong);
                            } catch (NumberFormatException e) {
                                cursor.moveToNext(); // 继续处理下一个
                                continue;
                            }
                        } else {
                            // Any rule without the COUNT prefix is treated as an UNTIL rule, and
                            // stripping leaves the bare date only when the rule has exactly that
                            // shape.
                            String endDateForUntil = rrule.replace(rruleUntilPrefix, "")
                                    .replace(utcStartSuffix, "").replace(utcEndSuffix, "");
                            if (TextUtils.isEmpty(endDateForUntil)) {
                                cursor.moveToNext(); // 继续处理下一个
                                continue;
                            }
                            oldCalendarStopTime = endDateForUntil;
                        }
                        int start = 0;
                        int stop = 0;
                        int oldStopTime = 0;
                        try {
                            // If any of the three dates does not parse as an integer, this event
                            // is skipped. An empty entry date from formatDate ends up here.
                            start = Integer.parseInt(newCalendarStartTime);
                            stop = Integer.parseInt(newCalendarStopTime);
                            oldStopTime = Integer.parseInt(oldCalendarStopTime);
                        } catch (NumberFormatException e) {
                            cursor.moveToNext(); // 继续处理下一个
                            continue;
                        }
                        // 存在覆盖情况或者存在重复情况--需要判断时间
                        if (start <= oldStopTime) {
                            // 此时需要判定之前时间段是否已经覆盖当前时间段的每一天
                            if (stop <= oldStopTime) {
                                // For full coverage with type 1, the chosen entry's times are
                                // saved for upload and true is returned. Other types only save the
                                // title and return false. Either way, the remaining rows are not
                                // examined and nothing is inserted.
                                boolean hasSyncReport = true;
                                if (config.type == 1) {
                                    PluginRely.setSPString("key_calendar_insert_upload_param2",
                                            config.productId + ";" + entry.startTime + ";"
                                                    + entry.endTime + ";");
                                    PluginRely.setSPBoolean("key_calendar_insert_upload2",
                                            hasSyncReport);
                                    return true;
                                }
                                SPHelper.getInstance()
                                        .setString("key_calendar_sign_in_event_title",
                                                config.title);
                                return false;
                            } else {
                                // For partial coverage, a replacement entry starts at the old
                                // event's start and keeps the chosen entry's duration. Across all
                                // partly covering events, entryEnd keeps the one with the earliest
                                // start.
                                CalendarEntry repeatInfo = new CalendarEntry();
                                long repeatBegin = cursor.getLong(cursor.getColumnIndex("dtstart"));
                                repeatInfo.startTime = repeatBegin;
                                // 时间间隔保持一致
                                repeatInfo.endTime =
                                        repeatBegin + (entry.endTime - entry.startTime);
                                repeatInfo.date =
                                        Util.getyyyy_MM_dd(repeatInfo.startTime);
                                if (entryEnd == null) {
                                    entryEnd = new CalendarEntry();
                                    entryEnd.startTime = repeatInfo.startTime;
                                    entryEnd.endTime = repeatInfo.endTime;
                                    entryEnd.date = repeatInfo.date;
                                } else if (entryEnd.startTime > repeatInfo.startTime) {
                                    entryEnd.startTime = repeatInfo.startTime;
                                    entryEnd.endTime = repeatInfo.endTime;
                                    entryEnd.date = repeatInfo.date;
                                }
                                // 需要删除该事件
                                deleteSet.add(eventId);
                            }
                        }
                    }
                    cursor.moveToNext();
                }
                // 删除部分覆盖的旧事件后重新添加
                if (entryEnd == null) {
                    // When no old event was partially covered, a new event is inserted from the
                    // chosen valid entry.
                    entryEnd = entry;
                }
                // Passing -1 as the exception leaves every collected id to be deleted. One event
                // is then inserted from entryEnd, so the replacement starts at the earliest old
                // start and recurs up to the configured end.
                deleteEventsExcept(deleteSet, -1L);
                return insertEvent(context, config, daysBefore, entryEnd);
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                // 添加日历事件
                return insertEvent(context, config, daysBefore, entry);
            }
        } catch (Exception e) {
            // Any exception from the query, parsing or inserts is turned into false.
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 查询本应用日历账户的 Id
     *
     * @param context
     * @return
     */
    private static int queryCalendarId(Context context) {
        // 系统日历表
        String target = calendarsUri;
        // The calendar is matched by account name and type only. The first row's _id is returned,
        // or -1 when no row matches or the query returns null.
        Cursor cursor = context.getContentResolver().query(Uri.parse(target), null,
                "account_name=? and account_type=?", new String[]{accountName, accountType},
                null);
        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return -1;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return cursor.getInt(cursor.getColumnIndex("_id"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * 删除指定标题的日历事件
     *
     * @param context
     * @param eventTitle 事件标题
     * @param startTime  开始时间，为 0 时不限
     * @return
     */
    public static boolean deleteEvents(Context context, String eventTitle, long startTime) {
        if (!isCalendarAvailable(context)) {
            return false;
        }

        if (context == null) {
            return false;
        }
        int calendarId = getOrCreateCalendarId(context);
        if (calendarId < 0) {
            return false;
        }
        // Queries every event with no selection and filters by title and start time in code.
        Cursor cursor = context.getContentResolver().query(Uri.parse(eventsUri), null,
                null, null, null);

        if (cursor == null) {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
        try {
            if (cursor.getCount() > 0) {
                // 移动到指定位置
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    long calendarStartTime = cursor.getLong(cursor.getColumnIndex("dtstart"));
                    // An empty title never matches. A startTime of 0 deletes every event with that
                    // title; otherwise only events whose dtstart equals it exactly are deleted.
                    if (!TextUtils.isEmpty(eventTitle) && eventTitle.equals(title)
                            && (startTime == 0 || startTime == calendarStartTime)) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        Uri uri = ContentUris.withAppendedId(Uri.parse(eventsUri), id);
                        int rows = context.getContentResolver().delete(uri, null, null);
                        // A row count of -1 stops the loop and returns false; deletions already
                        // made stay done.
                        if (rows == -1) {
                            return false;
                        }
                    }
                    cursor.moveToNext();
                }
            }
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Formats in the device's default time zone, so the same instant can give a different day in
     * another zone.
     */
    private static String formatDateYyyyMMdd(long timestamp) {
        // 将时间戳转换为 Date 对象
        Date date = new Date(timestamp);

        // 创建 SimpleDateFormat 对象并指定日期格式
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

        // 根据给定的日期格式，将 Date 对象转换为字符串
        return dateFormat.format(date);
    }

    /**
     * 格式化日期，去掉其中的 "-"，如 2020-01-01 转为 20200101
     *
     * @param date
     * @return
     */
    private static String formatDate(String date) {
        // Null or empty input gives an empty string, which then fails the integer parsing in
        // syncEventReminder.
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        return date.replace("-", "");
    }

    /**
     * 开关打开且能查询到日历事件表时可用
     *
     * @param context
     * @return
     */
    public static boolean isCalendarAvailable(Context context) {
        return FeatureToggle.isEnabled(FeatureToggle.CALENDAR) && !hasNoEvents(context);
    }

    /**
     * Returns true only when the events query returns null, which a content resolver does when the
     * provider cannot serve it; a null context counts as having events. The cursor is closed at
     * once because only its presence matters.
     */
    private static boolean hasNoEvents(Context context) {
        if (context == null) {
            return false;
        }
        Cursor eventCursor = null;
        try {
            eventCursor = context.getContentResolver()
                    .query(Uri.parse(eventsUri), null, " (deleted != 1)", null, null);
        } finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
        return eventCursor == null;
    }

    /**
     * Deletes each listed event id except exceptId through the application context; the delete
     * results are not checked.
     */
    private static void deleteEventsExcept(ArrayList<Long> deleteSet, long exceptId) {
        if (Util.isEmpty(deleteSet)) {
            return;
        }
        for (long cursorId : deleteSet) {
            if (cursorId != exceptId) {
                Uri deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), cursorId);
                APP.getAppContext().getContentResolver().delete(deleteUri, null, null);
            }
        }
    }

}
