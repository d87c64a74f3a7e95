package com.torbedor.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An HTTP request and its outcome. Each get/post call runs the request on the net threads (the Sync forms on the
 * calling thread) and reports it once to the OnHttpEventListener: EVENT_ERROR with the error, EVENT_STRING with
 * the body as text, EVENT_BYTES with the body as bytes, EVENT_FILE with the path of the file saved, EVENT_HEAD
 * with the response headers (HashMap of lower-case names to values). A cancelled channel reports nothing more.
 */
public abstract class AbsHttpChannel {
    public static final int EVENT_ERROR = 0;
    public static final int EVENT_STRING = 5;
    public static final int EVENT_BYTES = 6;
    public static final int EVENT_FILE = 7;
    public static final int EVENT_HEAD = 10;

    private static final int TIMEOUT = 20000;
    private static final String LOG_TAG = "httpchannel";
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(4);

    protected ILog mLog;
    private final Map<String, String> mRequestProperty = new HashMap<>();
    private OnHttpEventListener mListener;
    private volatile boolean mCancelled;
    private volatile int mResponseCode;

    protected AbsHttpChannel() {
        mLog = getLogHandler();
    }

    /** Where the channel logs; none by default. */
    protected ILog getLogHandler() {
        return null;
    }

    /** The network the channel checks before sending; none by default (always sends). */
    protected INetWork getNetWorkHandler() {
        return null;
    }

    /** Whether host is one of the app's own (stricter handling); none by default. */
    protected boolean strictCheckHost(String host) {
        return false;
    }

    /** The address actually requested. */
    protected String transformUrl(String url) {
        return url;
    }

    public void setOnHttpEventListener(OnHttpEventListener listener) {
        mListener = listener;
    }

    public void setRequestProperty(String key, String value) {
        mRequestProperty.put(key, value);
    }

    public void setRequestProperty(Map<String, String> properties) {
        if (properties != null) mRequestProperty.putAll(properties);
    }

    public void cancel() {
        mCancelled = true;
    }

    public void getUrlString(String url) {
        run(() -> request(url, null, null, EVENT_STRING, null));
    }

    public void getUrlString(String url, byte[] content) {
        run(() -> request(url, content, null, EVENT_STRING, null));
    }

    /** Posts content as a form. */
    public void getUrlString(String url, Map<String, String> content) {
        byte[] body = formBody(content);
        run(() -> request(url, body, "application/x-www-form-urlencoded", EVENT_STRING, null));
    }

    public void getUrlStringSync(String url, byte[] content) {
        request(url, content, null, EVENT_STRING, null);
    }

    public void getUrlStringSync(String url, Map<String, String> content) {
        request(url, formBody(content), "application/x-www-form-urlencoded", EVENT_STRING, null);
    }

    public void getUrlByteArray(String url) {
        run(() -> request(url, null, null, EVENT_BYTES, null));
    }

    public void getUrlByteArray(String url, byte[] content) {
        run(() -> request(url, content, null, EVENT_BYTES, null));
    }

    /** Saves the body to path. */
    public void getUrlFile(String url, String path) {
        run(() -> request(url, null, null, EVENT_FILE, path));
    }

    public void getUrlHead(String url) {
        run(() -> request(url, null, null, EVENT_HEAD, null));
    }

    /** Posts params as the file fileName (multipart, field "file"). */
    public void getUrlFilePost(String url, byte[] params, String fileName) {
        Map<String, byte[]> files = new HashMap<>();
        files.put(fileName, params);
        run(() -> postFiles(url, "file", files));
    }

    /** Posts the files named by fileNames' values under requestKey; deletes them after a successful post when asked. */
    public void getUrlFilePost(String url, Map<String, String> fileNames, String requestKey, boolean deleteFiles) {
        run(() -> {
            Map<String, byte[]> files = new HashMap<>();
            for (String path : fileNames.values()) {
                byte[] data = com.torbedor.iReader.tools.FILE.readToByte(path);
                if (data != null) files.put(new File(path).getName(), data);
            }
            if (postFiles(url, requestKey, files) && deleteFiles) {
                for (String path : fileNames.values()) com.torbedor.iReader.tools.FILE.delete(path);
            }
        });
    }

    /** Whether the last response was a redirect (3xx). */
    public boolean isLocaltionStatus() {
        return mResponseCode >= 300 && mResponseCode < 400;
    }

    private void run(Runnable request) {
        mCancelled = false;
        sExecutor.execute(request);
    }

    private static byte[] formBody(Map<String, String> content) {
        StringBuilder sb = new StringBuilder();
        try {
            if (content != null) {
                for (Map.Entry<String, String> e : content.entrySet()) {
                    if (sb.length() > 0) sb.append('&');
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            }
        } catch (Exception ignored) {
            // UTF-8 is always there.
        }
        return sb.toString().getBytes();
    }

    private HttpURLConnection open(String url) throws Exception {
        INetWork net = getNetWorkHandler();
        if (net != null && net.getNetWorkType() == -1) {
            throw new java.io.IOException("no network");
        }
        HttpURLConnection conn = (HttpURLConnection) new java.net.URL(transformUrl(url)).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        for (Map.Entry<String, String> e : mRequestProperty.entrySet()) {
            conn.setRequestProperty(e.getKey(), e.getValue());
        }
        return conn;
    }

    private void request(String url, byte[] body, String contentType, int event, String savePath) {
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            if (event == EVENT_HEAD) conn.setRequestMethod("HEAD");
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                if (contentType != null) conn.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            mResponseCode = code;
            if (code < 200 || code >= 300) {
                fail(url, "http " + code);
                return;
            }
            if (event == EVENT_HEAD) {
                HashMap<String, String> headers = new HashMap<>();
                for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                    if (e.getKey() != null && !e.getValue().isEmpty()) {
                        headers.put(e.getKey().toLowerCase(java.util.Locale.US), e.getValue().get(0));
                    }
                }
                deliver(EVENT_HEAD, headers);
                return;
            }
            byte[] data = readAll(conn.getInputStream());
            if (event == EVENT_FILE) {
                File file = new File(savePath);
                if (file.getParentFile() != null) file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                }
                deliver(EVENT_FILE, savePath);
            } else if (event == EVENT_BYTES) {
                deliver(EVENT_BYTES, data);
            } else {
                deliver(EVENT_STRING, new String(data, "UTF-8"));
            }
        } catch (Exception e) {
            fail(url, String.valueOf(e));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private boolean postFiles(String url, String key, Map<String, byte[]> files) {
        String boundary = "----iReader" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                for (Map.Entry<String, byte[]> f : files.entrySet()) {
                    out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"; filename=\""
                            + f.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    out.write(f.getValue());
                    out.writeBytes("\r\n");
                }
                out.writeBytes("--" + boundary + "--\r\n");
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                fail(url, "http " + code);
                return false;
            }
            deliver(EVENT_STRING, new String(readAll(conn.getInputStream()), "UTF-8"));
            return true;
        } catch (Exception e) {
            fail(url, String.valueOf(e));
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private void fail(String url, String error) {
        if (mLog != null) mLog.E(LOG_TAG, url + " : " + error);
        deliver(EVENT_ERROR, error);
    }

    private void deliver(int what, Object result) {
        OnHttpEventListener listener = mListener;
        if (!mCancelled && listener != null) listener.onHttpEvent(this, what, result);
    }

    /**
     * Whether a redirect is handed to the listener (EVENT_HEAD with its "location") instead of followed: this channel
     * follows redirects itself (HttpURLConnection), so the listener gets the final page.
     */
    public boolean isRedirectEnabled() {
        return false;
    }
}
