package fendevia.http;

import android.os.Handler;
import android.os.Looper;

import com.ap.android.trunk.sdk.core.utils.http.request.APRequest;
import com.ap.android.trunk.sdk.core.utils.http.request.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs HTTP calls on a background thread and hands the body of a 2xx answer (or the failure)
 * to the callback on the main thread. Transport failures read "NetworkError: ...".
 */
public class HttpExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final OkHttpClient OK_HTTP = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void get(String url, HttpCallback<String> callback) {
        send(new APRequest(url, null, callback));
    }

    public static void post(String url, String body, HttpCallback<String> callback) {
        send(new APRequest(url, body == null ? "{}" : body, callback));
    }

    public static void send(final APRequest request) {
        final HttpCallback<String> callback = request.getCallback();
        if (callback != null) {
            callback.before();
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                String error = null;
                try {
                    result = fetch(request.getUrl(), request.getBody());
                } catch (HttpStatusException e) {
                    error = e.getMessage();
                } catch (Exception e) {
                    error = "NetworkError: " + e;
                }
                if (callback == null) {
                    return;
                }
                final String body = result;
                final String message = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            callback.success(body);
                        } else {
                            callback.error(message);
                        }
                        callback.after();
                    }
                });
            }
        });
    }

    /**
     * Posts the request's prepared body with OkHttp; the answer comes like send's.
     */
    public static void execute(final HttpRequest request) {
        final HttpCallback<String> callback = request.getCallback();
        callback.before();
        OK_HTTP.newCall(new Request.Builder().url(request.getUrl()).post(request.getBody()).build()).enqueue(new Callback() {
            private void deliver(final String body, final String message) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (message == null) {
                            callback.success(body);
                        } else {
                            callback.error(message);
                        }
                        callback.after();
                    }
                });
            }

            @Override
            public void onFailure(Call call, IOException e) {
                deliver(null, "NetworkError: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = response.body() != null ? response.body().string() : "";
                    deliver(body, response.isSuccessful() ? null : "http status " + response.code());
                } catch (IOException e) {
                    deliver(null, "NetworkError: " + e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static String fetch(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try {
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpStatusException("http status " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    private static class HttpStatusException extends Exception {
        HttpStatusException(String message) {
            super(message);
        }
    }
}
