package com.torbedor.diagnosis.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The diagnosis store the manifest declares, through the app's content resolver. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosisDataContentProviderTest {
    private static final Uri EVENTS = Uri.parse("content://com.vellelor.iReaderFree.DiagnosisDataContentProvider/events");

    private static ContentValues event(String data, long at) {
        ContentValues values = new ContentValues();
        if (data != null) values.put("data", data);
        values.put("created_at", at);
        return values;
    }

    @Test
    public void storesCompleteEventsAndSkipsOthers() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri stored = resolver.insert(EVENTS, event("launch", 1L));
        assertEquals(1, ContentUris.parseId(stored));
        // Without data the row is not stored and the plain uri comes back.
        assertEquals(EVENTS, resolver.insert(EVENTS, event(null, 2L)));
        assertEquals(2, resolver.bulkInsert(EVENTS, new ContentValues[] {event("a", 3L), event("b", 4L)}));

        try (Cursor cursor = resolver.query(EVENTS, new String[] {"data"}, "created_at > ?", new String[] {"1"}, "created_at")) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("a", cursor.getString(0));
        }
        assertEquals(1, resolver.delete(EVENTS, "data = ?", new String[] {"launch"}));
        // Another path of the authority matches nothing.
        assertNull(resolver.query(Uri.withAppendedPath(EVENTS, "x"), null, null, null, null));
    }
}
