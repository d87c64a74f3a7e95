package fendevia.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.plugin.PluginRely;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = IreaderApplication.class)
public class CalendarEventWriterTest {

  /** The system calendar's tables, kept in memory. */
  public static class FakeCalendarProvider extends ContentProvider {
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
      db = SQLiteDatabase.create(null);
      db.execSQL("create table calendars(_id integer primary key autoincrement, name, account_name, account_type,"
          + " calendar_displayName, visible, calendar_color, calendar_access_level, sync_events, calendar_timezone,"
          + " ownerAccount, canOrganizerRespond)");
      db.execSQL("create table events(_id integer primary key autoincrement, title, description, calendar_id,"
          + " dtstart integer, dtend integer, duration, hasAlarm, eventTimezone, rrule, deleted integer default 0)");
      db.execSQL("create table reminders(_id integer primary key autoincrement, event_id, minutes, method)");
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
      return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return db.delete(uri.getPathSegments().get(0), "_id=?", new String[] {uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }
  }

  private FakeCalendarProvider calendar;
  private final Context context = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    calendar = Robolectric.setupContentProvider(FakeCalendarProvider.class, "com.android.calendar");
  }

  private static CalendarEntry day(int daysFromNow) {
    CalendarEntry e = new CalendarEntry();
    e.startTime = System.currentTimeMillis() + daysFromNow * 86_400_000L;
    e.endTime = e.startTime + 3_600_000L;
    e.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(e.startTime));
    return e;
  }

  private static CalendarConfig signIn(CalendarEntry... days) {
    CalendarConfig config = new CalendarConfig();
    config.productId = "p1";
    config.title = "Sign in";
    config.content = "Daily sign-in";
    config.entries = new ArrayList<>();
    for (CalendarEntry d : days) {
      config.entries.add(d);
    }
    return config;
  }

  private long count(String table) {
    return android.database.DatabaseUtils.queryNumEntries(calendar.db, table);
  }

  @Test
  public void reminderIsAddedOnceForTheConfiguredDays() {
    CalendarEntry first = day(1);
    CalendarConfig config = signIn(first, day(2), day(3));
    assertTrue(CalendarEventWriter.addReminders(context, config, 1));
    assertEquals(1, count("calendars"));
    try (Cursor c = calendar.db.query("events", null, null, null, null, null, null)) {
      c.moveToFirst();
      assertEquals("Sign in", c.getString(c.getColumnIndex("title")));
      assertEquals(first.startTime, c.getLong(c.getColumnIndex("dtstart")));
      assertEquals("FREQ=DAILY;COUNT=2", c.getString(c.getColumnIndex("rrule")));
    }
    try (Cursor c = calendar.db.query("reminders", null, null, null, null, null, null)) {
      c.moveToFirst();
      assertEquals(1440, c.getInt(c.getColumnIndex("minutes")));
    }
    assertTrue(PluginRely.getSPBoolean("key_calendar_insert_upload", false));

    // The same days again are covered by the event already written.
    assertFalse(CalendarEventWriter.addReminders(context, config, 1));
    assertEquals(1, count("events"));
  }

  @Test
  public void pastDaysAddNothing() {
    assertFalse(CalendarEventWriter.addReminders(context, signIn(day(-3), day(-2)), 1));
    assertEquals(0, count("events"));
  }

  @Test
  public void configFromTheServerIsWrittenToTheCalendar() throws Exception {
    CalendarEntry first = day(1);
    CalendarEntry last = day(2);
    String answer = "{\"code\":0,\"body\":{\"config\":{\"productId\":\"p1\",\"title\":\"Gift days\",\"type\":0,"
        + "\"list\":[{\"date\":\"" + first.date + "\",\"execStartTime\":" + first.startTime + ",\"execEndTime\":" + first.endTime + "},"
        + "{\"date\":\"" + last.date + "\",\"execStartTime\":" + last.startTime + ",\"execEndTime\":" + last.endTime + "}]}}}";
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      byte[] body = answer.getBytes(StandardCharsets.UTF_8);
      // Only the config's own path answers.
      exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/zyuc/api/calendar_config") ? 200 : 404, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    String configUrl = URL.URL_CALENDAR_CONFIG;
    URL.URL_CALENDAR_CONFIG = "http://localhost:" + server.getAddress().getPort() + configUrl.substring(configUrl.indexOf("/zyuc/"));
    try {
      CalendarReminderManager.getInstance().prepare();
      for (int i = 0; i < 200 && count("events") == 0; i++) {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
      }
    } finally {
      URL.URL_CALENDAR_CONFIG = configUrl;
      server.stop(0);
    }
    assertEquals(1, count("events"));
    assertEquals("Gift days", SPHelper.getInstance().getString("key_calendar_sign_in_event_title", ""));
  }

  @Test
  public void aPendingGiftReminderIsReportedAtTheNextPrepare() throws Exception {
    // A gift reminder (type 1) written to the calendar on an earlier run and not reported yet.
    PluginRely.setSPString("key_calendar_insert_upload_param2", "p2;1700000000000;1700003600000;");
    PluginRely.setSPBoolean("key_calendar_insert_upload2", true);
    java.util.List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      asked.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery());
      byte[] body = "{\"code\":0,\"body\":{}}".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    String configUrl = URL.URL_CALENDAR_CONFIG;
    String reportUrl = URL.URL_CALENDAR_REPORT;
    String host = "http://localhost:" + server.getAddress().getPort();
    URL.URL_CALENDAR_CONFIG = host + configUrl.substring(configUrl.indexOf("/zyuc/"));
    URL.URL_CALENDAR_REPORT = host + reportUrl.substring(reportUrl.indexOf("/zyuc/"));
    try {
      CalendarReminderManager.getInstance().prepare();
      for (int i = 0; i < 200 && PluginRely.getSPBoolean("key_calendar_insert_upload2", false); i++) {
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
      }
    } finally {
      URL.URL_CALENDAR_CONFIG = configUrl;
      URL.URL_CALENDAR_REPORT = reportUrl;
      server.stop(0);
    }
    assertFalse(PluginRely.getSPBoolean("key_calendar_insert_upload2", false));
    // The report and the config request go out at once: either may arrive first.
    String report = asked.stream().filter(q -> q.startsWith("/zyuc/api/calendar_report?")).findFirst().orElse(asked.toString());
    assertTrue(report, report.startsWith("/zyuc/api/calendar_report?") && report.contains("productId=p2")
        && report.contains("execStartTime=1700000000000") && report.contains("type=1"));
  }
}
