package com.torbedor.iReader.idea;

/** Told when a note on a highlight was posted for other readers; a listener overrides what it needs. */
public class IdeaPostCallback {

    public void onSuccess() {
    }
}
