package sync;

import com.torbedor.iReader.DB.SPHelperTemp;

/** The reading place each device last synced for a book ("device_read_" book "_" device). */
public class DeviceReadRecord {
    private static final DeviceReadRecord INSTANCE = new DeviceReadRecord();

    public static DeviceReadRecord getInstance() {
        return INSTANCE;
    }

    static String key(long bookId, String device) {
        return "device_read_" + bookId + "_" + device;
    }

    /** The book is gone from this device: its record goes. */
    public void remove(long bookId, String device) {
        SPHelperTemp.getInstance().remove(key(bookId, device));
    }
}
