package com.torbedor.iReader.Platform.Share;

/** A share in progress that shows a panel or dialog of its own; dismiss closes it. */
public abstract class ShareBase {
    public abstract void dismiss();
}
