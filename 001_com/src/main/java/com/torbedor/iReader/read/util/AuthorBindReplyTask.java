/*
 * Finishes a successful bind: it reports success, then runs the helper's success Runnable and
 * passes the user id and nickname to its Callback, each only if that callback is set.
 */
package com.torbedor.iReader.read.util;

class AuthorBindReplyTask implements Runnable {
    private final AuthorBindListener listener;
    final String userId;
    final String nick;

    AuthorBindReplyTask(AuthorBindListener authorBindListener, String userId, String nick) {
        listener = authorBindListener;
        this.userId = userId;
        this.nick = nick;
    }

    @Override
    public void run() {
        AuthorBindHelper helper = listener.helper;
        helper.reportBindResult(listener.platform, true, 0, "", false);
        if (helper.successCallback != null) helper.successCallback.run();
        if (helper.callback != null) helper.callback.onReply(null, userId, nick);
    }
}
