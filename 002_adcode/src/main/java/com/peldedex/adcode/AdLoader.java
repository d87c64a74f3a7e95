/*
 * Loads a slot's ads in two ways. The deprecated load binds this loader to a LoaderSession that
 * LoaderSessionRegistry shares by key, and installs a WeakAdListener that reports download start
 * and end to the click handler's tracker and forwards events to listener. start posts a protobuf
 * request to the configured ad server on a cached pool thread and parses the reply. It then hands
 * either the ads or an error code to a ResultListener on the main thread, using post as the
 * blocking HTTP step.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AdLoader {
    public Context context;
    public AdInfo config;

    /**
     * Set by load when it claims a session; WeakAdListener reads its tracker on each event.
     */
    public AdClickHandler2 adRequest;

    @Deprecated
    public LoaderSession adapter;
    @Deprecated
    public String mediaId;

    @Deprecated
    public AdConfigEntry listener;

    public AdLoader(Context context, AdInfo adInfo) {
        this.context = context;
        this.config = adInfo;
    }

    @Deprecated
    public static class WeakAdListener implements AdConfigEntry{
        /**
         * Weak, so the shared session does not keep this loader, and its Context, alive after the
         * loader is dropped.
         */
        public final WeakReference<AdLoader> loaderRef;

        public WeakAdListener(AdLoader loader){
            this.loaderRef = new WeakReference<AdLoader>(loader);
        }
        
        public final AdLoader getLoader(){
            WeakReference<AdLoader> ref = this.loaderRef;
            return ref != null? ref.get(): null;
        }

        @Override
        public void onAdRedirect(String id, Uri uri) {
            AdLoader loader = this.getLoader();
            if (loader != null) {
                EventReporter reporter = loader.adRequest.tracker;
                if (reporter != null) {
                    reporter.reportDownEnd();
                }
                if (loader.listener != null) {
                    loader.listener.onAdRedirect(id, uri);
                }
            }
        }

        @Override
        public void onAdClicked(String id) {
            AdLoader loader = this.getLoader();
            if (loader != null) {
                EventReporter reporter = loader.adRequest.tracker;
                if (reporter != null) {
                    reporter.reportDownStart();
                }
                if (loader.listener != null) {
                    loader.listener.onAdClicked(id);
                }
            }
        }

        @Override
        public void onAdClosed(String id) {
            AdLoader loader = this.getLoader();
            if (loader != null) {
                EventReporter reporter = loader.adRequest.tracker;
                if (reporter != null) {
                    reporter.reportDownEnd();
                }
                if (loader.listener != null) {
                    loader.listener.onAdClosed(id);
                }
            }
        }

    }

    @Deprecated
    public final void load(AdClickHandler2 handler, String key){

        // Work happens only while adapter is null; the session is looked up or created per key and
        // then kept.
        if (adapter == null){
            LoaderSessionRegistry registry = LoaderSessionRegistry.getInstance();
            Context context = this.context;
            registry.ensureMap();
            ConcurrentHashMap<String, LoaderSession> sessions = registry.sessions;
            LoaderSession session;
            if (sessions != null) {
                // containsKey followed by get can still see null if another thread removed the key
                // in between, since ConcurrentHashMap holds no null values; a fresh session then
                // takes its place.
                if (sessions.containsKey(key)) {
                    session = registry.sessions.get(key);
                    if (session == null) {
                        session = new LoaderSession(context);
                        registry.sessions.put(key, session);
                    }
                } else {
                    session = new LoaderSession(context);
                    registry.sessions.put(key, session);
                }
            } else {
                session = null;
            }
            this.adapter = session;

            if (session != null && config != null) {
                WeakReference<Object> ownerRef = session.ownerRef;
                // A session is claimed only when it has no live owner. If another loader still
                // owns it, this loader keeps the reference in adapter but sets no handler,
                // listener or keys.
                if ((ownerRef != null? ownerRef.get(): null) == null) {
                    this.adRequest = handler;
                    LoaderSession current = this.adapter;
                    current.ownerRef = new WeakReference<>(this);
                    this.adapter.listener = new WeakAdListener(this);

                    // Copies the slot's keys onto the session once it is claimed.
                    String appKey = this.config.appKey;
                    String slotKey = this.config.slotKey;
                    String extra = this.config.extraCode;
                    current = this.adapter;
                    current.extra = extra;
                    current.appKey = appKey;
                    current.slotKey = slotKey;
                }
            }
        }
    }

    /** The placement the own ads are asked for; the slot's code id when unset. */
    public String pendingKey;

    /**
     * Asks the ad server (the host "peldedex.adserver.host" names) for the slot's own ads: the request
     * AdRequestBuilder makes, the answer AdResponseParser reads. Runs off the main thread; the listener hears on it.
     */
    public void start(final ResultListener listener) {
        // The network call blocks, so it runs on the pool; only the listener callback moves to the
        // main thread.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String message;
                List<AdData2> ads = null;
                try {
                    AdResponseParser parser = new AdResponseParser(post(new AdRequestBuilder(config).requestInfo.build().toByteArray()),
                            pendingKey != null ? pendingKey : config.codeId);
                    code = parser.errorCode;
                    message = "ads server error code=" + code;
                    // Success needs both an errorCode of 200 read from the reply and a non-empty
                    // list. For example, a reply with code 200 and no ads gives onError(200, "ads
                    // server error code=200").
                    if (code == 200 && !parser.ads.isEmpty()) {
                        ads = parser.ads;
                    }
                } catch (Exception e) {
                    code = AdErrorCode.HTTP_SDK_EMPTY.errorCode;
                    message = AdErrorCode.HTTP_SDK_EMPTY.message;
                }
                // Copied into final locals so the main-thread Runnable can capture them.
                final List<AdData2> result = ads;
                final int errorCode = code;
                final String errorMessage = message;
                AdUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onError(errorCode, errorMessage);
                        }
                    }
                });
            }
        });
    }

    public static byte[] post(byte[] body) throws Exception {
        if (SdkSettings.host == null) {
            throw new IllegalStateException("no ad server");
        }
        String url = SdkSettings.host + "/" + Constants.AD_INFO_URL;
        HttpURLConnection conn = (HttpURLConnection) new URL(ViewUtils.isUrl(url) ? url : "http://" + url).openConnection();
        try {
            // The two-second connect and read limits keep the pool thread from hanging on a slow
            // server.
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-protobuf");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("ad server " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Chunks of up to 4096 bytes are appended; read returns -1 at the end of the stream,
            // which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } finally {
            // Runs whether the exchange succeeds or throws, so the connection is released either
            // way.
            conn.disconnect();
        }
    }
}
