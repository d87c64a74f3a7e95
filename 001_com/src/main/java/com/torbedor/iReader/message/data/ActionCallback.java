package com.torbedor.iReader.message.data;

/** Told of the end of a request: its result, or what came back on failure (may be null). */
public interface ActionCallback<T> {
    void onActionSuccess(T value);

    void onActionFailed(T value);
}
