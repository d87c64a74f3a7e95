/*
 * Runnable that delivers an error code and message to the ResultListener of the owning
 * AdResponseHandler.
 */
package com.peldedex.adcode;

public class ErrorNotifier implements Runnable {
    public final AdResponseHandler owner;
    public final int code;
    public final String message;

    public ErrorNotifier(AdResponseHandler task, int code, String message) {
        this.owner = task;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        // The listener is read when run executes rather than when the task is built, so a listener
        // cleared in the meantime is skipped.
        ResultListener listener = this.owner.callback;
        if (listener != null) {
            listener.onError(this.code, this.message);
        }
    }
}
