package com.torbedor.iReader.Platform.Share;

/** The app's sharing: holds the share in progress (null when none), which screens close when they go away. */
public class Share {
    private static final Share INSTANCE = new Share();

    private Object mBase;

    public static Share getInstance() {
        return INSTANCE;
    }

    /** The share in progress, null when none. */
    public Object getmBase() {
        return mBase;
    }
}
