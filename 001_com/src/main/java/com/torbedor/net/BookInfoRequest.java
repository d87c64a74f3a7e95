package com.torbedor.net;

/**
 * A request to the app's server over an HttpChannel (a book's info, an upload, a file), heard by a BookInfoCallback:
 * request/get read the body as text, post sends bytes and reads the answer as bytes, download saves it to a file.
 */
public class BookInfoRequest implements HttpEvent {
    private final HttpChannel channel = new HttpChannel();

    public void setOnHttpEventListener(final BookInfoCallback callback) {
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel ch, int what, Object result) {
                if (callback != null) {
                    callback.onHttpEvent(BookInfoRequest.this, what, result);
                }
            }
        });
    }

    public void setCallback(BookInfoCallback callback) {
        setOnHttpEventListener(callback);
    }

    public void addHeader(String name, String value) {
        channel.setRequestProperty(name, value);
    }

    public void request(String url) {
        channel.getUrlString(url);
    }

    public void get(String url) {
        request(url);
    }

    public void post(String url, byte[] data) {
        channel.getUrlByteArray(url, data);
    }

    public void download(String url, String path) {
        channel.getUrlFile(url, path);
    }

    @Override
    public void cancel() {
        channel.cancel();
    }
}
