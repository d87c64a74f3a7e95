package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The message centre's kept state: the init data the message server sent, how often to ask it for
 * new messages, and when each message group was last read.
 */
public class PushManager2 {

    private static final String KEY_MESSAGE_INIT = "push_message_init";
    private static final String KEY_MESSAGE_INTERVAL = "push_message_interval";
    private static final String KEY_LAST_READ = "push_message_last_read_";

    private static final PushManager2 INSTANCE = new PushManager2();

    public static PushManager2 getInstance() {
        return INSTANCE;
    }

    public void saveMessageInit(String data) {
        SPHelper.getInstance().setString(KEY_MESSAGE_INIT, data);
    }

    /** Milliseconds between two asks for the message status. */
    public void setMessageInterval(long interval) {
        SPHelper.getInstance().setLong(KEY_MESSAGE_INTERVAL, interval);
    }

    /** When the messages of the type were last read (ms); 0 when never. */
    public long getLastReadTime(String type) {
        return SPHelper.getInstance().getLong(KEY_LAST_READ + type, 0);
    }

    public void setLastReadTime(String type, long time) {
        SPHelper.getInstance().setLong(KEY_LAST_READ + type, time);
    }
}
