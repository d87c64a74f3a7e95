package http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The OAID certificate's requests: its download address (a signed form post) and the file. */
public class CertApi {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void fetchPemUrl(String url, Map<?, ?> bodyParams, Map<String, String> headers,
                                   final HttpCallbacks.StringCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (bodyParams != null) {
            for (Map.Entry<?, ?> e : bodyParams.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    body.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                }
            }
        }
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getValue() != null) request.header(e.getKey(), e.getValue());
            }
        }
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        callback.onFailure(r.code(), r.message());
                    } else {
                        callback.onSuccess(r.body().string());
                    }
                } catch (IOException e) {
                    callback.onFailure(-1, e.getMessage());
                }
            }
        });
    }

    public static void downloadFile(String url, final HttpCallbacks.FileCallback callback) {
        Request request = new Request.Builder().url(url).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        callback.onFailure(r.code(), r.message());
                        return;
                    }
                    File dir = new File(callback.dir);
                    dir.mkdirs();
                    File file = new File(dir, callback.name);
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                    }
                    callback.onSuccess(file);
                } catch (IOException e) {
                    callback.onFailure(-1, e.getMessage());
                }
            }
        });
    }
}
