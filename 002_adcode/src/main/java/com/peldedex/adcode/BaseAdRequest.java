package com.peldedex.adcode;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

/**
 * A request to the ad server. The subclass names the address (getUrl), fills the body
 * (buildBody) and parses the answer (parseResponse). load() sends it to the host the
 * "peldedex.adserver.host" setting names (SdkSettings.host); AdUtils.submitRequest runs it off
 * the main thread and hands the parsed result to the caller's callback.
 */
public abstract class BaseAdRequest<T> implements AdLoadable<Listable>, Converter {
    public final Context context;
    public final Map<String, Object> params;
    public String sourceId;

    public BaseAdRequest(Context context) {
        this(context, null, null);
    }

    public BaseAdRequest(Context context, String posId) {
        this(context, posId, null);
    }

    public BaseAdRequest(Context context, Map<String, Object> params) {
        this(context, null, params);
    }

    public BaseAdRequest(Context context, String posId, Map<String, Object> params) {
        this.context = context == null ? null : context.getApplicationContext();
        this.sourceId = posId;
        this.params = params;
    }

    /** The full URL, or a path on the ad server's host. */
    public abstract String getUrl();

    /** Turns the server's answer (an AdResult) into the result handed to the callback. */
    public abstract Object parseResponse(Object response);

    /** Puts the request body into the holder; a request that fills none is sent as a GET. */
    public void buildBody(ValueHolder holder) {
    }

    /** A body given as text, sent when buildBody fills none; null sends none. */
    public String getPostBody() {
        return null;
    }

    /** The longest a cached answer may be used, in seconds; 0 gives no maximum age. */
    public int getMaxAge() {
        return 0;
    }

    /** Called with the body sent and the server's answer, before the answer is parsed. */
    public void onResponse(ValueHolder holder, Listable result) {
    }

    /** Adds the SDK's app key, version and channel to a request body. */
    public JSONObject buildRequestBody(JSONObject body) {
        try {
            body.putOpt(AdConstants.KEY_APP_KEY, SdkSettings.appKey);
            body.putOpt("sdkVersion", SdkSettings.version);
            body.putOpt("channel", SdkSettings.channel);
        } catch (Exception e) {
        }
        return body;
    }

    @Override
    public Object convert(Object source) {
        return parseResponse(source);
    }

    @Override
    public Listable load() throws Exception {
        String url = getUrl();
        if (!ViewUtils.isUrl(url)) {
            if (SdkSettings.host == null) {
                return AdResult.createFailure(100010);
            }
            url = SdkSettings.host + "/" + (url == null ? "" : url);
            if (!ViewUtils.isUrl(url)) {
                url = "http://" + url;
            }
        }
        HttpValueHolder holder = new HttpValueHolder();
        buildBody(holder);
        if (holder.body == null) {
            holder.body = getPostBody();
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            if (getMaxAge() > 0) {
                conn.setRequestProperty("Cache-Control", "max-age=" + getMaxAge());
            }
            if (holder.body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream out = conn.getOutputStream();
                out.write(holder.body.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                AdResult failure = AdResult.createFailure(code);
                onResponse(holder, failure);
                return failure;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            AdResult result = new AdResult(code, bytes.toString("UTF-8"));
            onResponse(holder, result);
            return result;
        } finally {
            conn.disconnect();
        }
    }
}
