package com.peldedex.adcode;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the tracking events (EventTrackTask) in the SDK's tracking database (TrackingDbHelper)
 * until they are sent: message 3 on the worker sends the queued events to the ad server and, once
 * it answered, deletes them.
 */
public class EventDispatcher {
    /** Most events kept; a full queue asks for a send at once. */
    public static final int MAX_EVENTS = 1000;

    public final EventQueue eventQueue = new EventQueue();
    public final Worker worker = new Worker();

    public class EventQueue {
        public TrackingDbHelper db;
        public android.content.Context dbContext;

        public synchronized SQLiteDatabase database() {
            if (db == null || dbContext != AdSdkState.appContext) {
                dbContext = AdSdkState.appContext;
                db = new TrackingDbHelper(dbContext);
            }
            return db.getWritableDatabase();
        }

        /** Adds the event; gives the number of events waiting, -2 when the queue is full, -1 on a failure. */
        public int enqueue(JSONObject event) {
            try {
                SQLiteDatabase database = database();
                long count = android.database.DatabaseUtils.queryNumEntries(database, TrackingDbHelper.TABLE_NAME);
                if (count >= MAX_EVENTS) {
                    return -2;
                }
                ContentValues values = new ContentValues();
                values.put("data", event.toString());
                values.put("created_at", System.currentTimeMillis());
                database.insert(TrackingDbHelper.TABLE_NAME, null, values);
                return (int) count + 1;
            } catch (Exception e) {
                return -1;
            }
        }

        /** Sends the waiting events in one request; those the server took are deleted. */
        public void flush() {
            try {
                SQLiteDatabase database = database();
                JSONArray events = new JSONArray();
                long lastId = -1;
                Cursor cursor = database.query(TrackingDbHelper.TABLE_NAME, new String[]{"_id", "data"}, null, null, null, null, "_id", String.valueOf(MAX_EVENTS));
                try {
                    while (cursor.moveToNext()) {
                        lastId = cursor.getLong(0);
                        events.put(new JSONObject(cursor.getString(1)));
                    }
                } finally {
                    cursor.close();
                }
                if (lastId < 0) {
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("events", events);
                Listable result = new DeviceInfoRequest(AdSdkState.appContext, params).load();
                if (result instanceof AdResult && ((AdResult) result).code == 200) {
                    database.delete(TrackingDbHelper.TABLE_NAME, "_id <= ?", new String[]{String.valueOf(lastId)});
                }
            } catch (Exception ignored) {
            }
        }
    }

    public class Worker {
        public final Object lock = new Object();
        public Handler handler;

        public Worker() {
            HandlerThread thread = new HandlerThread("peldedex-track");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 3) {
                        eventQueue.flush();
                    }
                }
            };
        }

        public void sendMessage(Message message) {
            synchronized (lock) {
                if (handler != null) {
                    handler.sendMessage(message);
                }
            }
        }
    }
}
