package com.galtedor.adsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtedor.adsdk.base.DownloadAdData;
import com.galtedor.adsdk.download.DownloadListener;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

/** What the download tests share: an APK whose download starts and then waits, and a listener recording its events. */
final class WaitingApk {
    private WaitingApk() {
    }

    /** Serves path as a length-byte APK that sends 1 KB and waits: a finished download would go on to the installer. */
    static HttpServer serve(String path, int length) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, length);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[1024]);
            out.flush();
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    static DownloadListener recorder(final List<String> events) {
        return new DownloadListener() {
            @Override public void onClickDownload(String url, int identity) { events.add("click"); }
            @Override public void onHasBeenDownloadFinish(String url, String name, int identity, DownloadAdData data) { }
            @Override public void onDownloadTrace(String url, String name, int identity, DownloadAdData data) { }
            @Override public void onDownloadStart(String url, String name) { events.add("start"); }
            @Override public void onProgressUpdate(String url, String name, int progress) { }
            @Override public void onStop(String url, String name) { events.add("stop"); }
            @Override public void onCancel(String url, String name) { events.add("cancel"); }
            @Override public void onDownloadFinished(String url, String name) { events.add("finished"); }
            @Override public void onInstalled(String url, String name) { }
        };
    }

    static void runUntil(List<String> events, String event) throws Exception {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(events.toString(), events.contains(event));
    }
}
