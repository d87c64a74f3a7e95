package com.torbedor.iReader.Platform.Share;

/**
 * Handed to ShareCardDialog by whoever opens it; the dialog keeps it and tells it nothing yet
 * (its shares go through UIShare's ShareActionListener).
 */
public interface ShareDialogListener {
}
