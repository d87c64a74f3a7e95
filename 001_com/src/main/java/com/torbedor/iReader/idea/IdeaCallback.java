package com.torbedor.iReader.idea;

/** Told when an idea the reader wrote was submitted; a listener overrides what it needs. */
public class IdeaCallback {

    public void onSuccess() {
    }
}
