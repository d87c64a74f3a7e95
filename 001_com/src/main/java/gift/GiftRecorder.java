package gift;

import android.util.ArrayMap;

import com.torbedor.iReader.plugin.PluginRely;

import java.util.Map;

/** Reports that the reader opened the gift page of a book. */
public class GiftRecorder {
    static final String EVENT_SEND_GIFT = "read_send_gift";

    public static void record(String bookId, String bookName) {
        Map<String, String> map = new ArrayMap<>();
        map.put("book_id", bookId);
        map.put("book_name", bookName);
        PluginRely.event(EVENT_SEND_GIFT, map);
    }
}
