/*
 * Runnable that posts a single event to the real-time behavior upload URL and reports the outcome.
 * In object mode it builds a KafkaEvent's JSON, wraps it in a one-element array and sends it as
 * form parameters. In string mode it sends caller-supplied data as a URL-encoded, gzip-compressed
 * body. Both modes sign the same three entries: user_name, compress_type and data. Results go to
 * the upload listener in the optional EventConfig. In object mode, a failure the listener does not
 * claim hands the event back to BEvent.postUcEvent.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.EncryptUtil;
import com.torbedor.iReader.tools.LOG;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealTimeEventUploader implements Runnable {
    private KafkaEvent event;

    /**
     * The server returns this code for data it already holds, so run treats it like success.
     */
    public static final int CODE_DUPLICATE = 34102; // 数据重复发送

    public static final int MODE_OBJECT = 1;//传入对象

    public static final int MODE_STRING = 2;//传入String类型

    private String rawData;

    private EventConfig config;

    /**
     * Set by the constructor that was used; it decides whether event or rawData is read in run.
     */
    public int mode = MODE_OBJECT;

    public RealTimeEventUploader(KafkaEvent event, EventConfig config) {
        this.config = config;
        this.event = event;
        mode = MODE_OBJECT;
    }

    public RealTimeEventUploader(String rawData, EventConfig config) {
        this.config = config;
        this.rawData = rawData;
        mode = MODE_STRING;
    }


    /**
     * A null object yields "[]".
     */
    private String toJsonArrayString(JSONObject jsonObject) {
        JSONArray eventsJson = new JSONArray();
        if (jsonObject != null) {
            eventsJson.put(jsonObject);
        }
        return eventsJson.toString();
    }

    /**
     * Joins URL-encoded key=value pairs with "&" in the map's iteration order. For example, {a:"x
     * y", b:"1"} gives "a=x+y&b=1" in that charset's bytes.
     */
    private byte[] encodeParams(Map<String, String> params, String encode) throws UnsupportedEncodingException {
        final StringBuilder stringBuilder = new StringBuilder();

        for (final java.util.Map.Entry<String, String> entry : params.entrySet()) {
            final String key = entry.getKey();

            final String value = entry.getValue();

            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
            }
            stringBuilder.append(URLEncoder.encode(key, encode));
            stringBuilder.append('=');
            stringBuilder.append(URLEncoder.encode(value, encode));
        }
        return stringBuilder.toString().getBytes(encode);
    }


    protected void onUploadFail() {
        // If the listener's onFail returns true, it has taken over the failure. Otherwise an
        // object-mode event is posted back through BEvent, and a string-mode payload is not
        // retried here.
        if (config == null || config.getUploadListener() == null || !config.getUploadListener().onFail()) {
            if (mode == MODE_OBJECT) {

                BEvent.postUcEvent(event);
            }
        }
    }

    protected void onUploadSuccess() {
        // Success is reported only in string mode; object-mode uploads have no success callback.
        if (config != null && config.getUploadListener() != null && mode == MODE_STRING) {
            config.getUploadListener().onSuccess();
        }
    }


    @Override
    public void run() {
        try {
            // A net type of -1 is handled as "no network" and goes straight to the fail path.
            if (Device.getNetType() != -1) {
                HttpRequest httpRequest2 = new HttpRequest(HttpRequest.METHOD_POST);

                ArrayMap<String, String> postMap = new ArrayMap<>();
                postMap.put("user_name", Account.getInstance().getUserName());
                postMap.put("compress_type", "gzip");
                postMap.put("data", mode != MODE_STRING ? toJsonArrayString(event.buildEventJson()) : rawData);

                // Called only after all three entries are in the map, so the map it receives is
                // complete.
                AccountSigner.sign(postMap);
                if (mode != MODE_STRING) {
                    httpRequest2.setParams(postMap);
                } else {
                    // Only string mode compresses the body. Object mode sends the signed map as
                    // ordinary parameters.
                    httpRequest2.setGzip(true); // gzip
                    httpRequest2.setPostBody(EncryptUtil.compress(encodeParams(postMap, "UTF-8")));
                }
                HttpResponse responseEntity = httpRequest2.execute(URL.URL_REALTIME_BEHAVIOR_UPLOAD_USER_CENTER);
                if (responseEntity != null && responseEntity.statusCode == 200) {
                    String result = responseEntity.text;
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or non-numeric "code" reads as -1 and counts as a failure.
                    int errorCode = jsonObject.optInt("code", -1);
                    if (errorCode == 0) {
                        LOG.D("UserCenter", "post realTime event success ");
                        onUploadSuccess();
                    } else {
                        LOG.E("UserCenter", "post realTime event fail because of return code is not zero");
                        // Non-zero codes other than the duplicate code trigger neither callback,
                        // so no retry happens for them.
                        if (errorCode == CODE_DUPLICATE) {
                            onUploadSuccess();
                        }
                    }
                } else {
                    onUploadFail();
                    LOG.E("UserCenter", "post realTime event fail because of http response code  is not 200");
                }

            } else {
                onUploadFail();
                LOG.E("UserCenter", "post realTime event fail because of no network");
            }
        } catch (Exception e) {
            LOG.E("UserCenter", "Exception " + e);
        }
    }
}
