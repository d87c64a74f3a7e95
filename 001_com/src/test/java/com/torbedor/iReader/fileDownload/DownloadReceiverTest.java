package com.torbedor.iReader.fileDownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torbedor.iReader.online.ui.CustomWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The download broadcasts: statuses reach the listener and the page; an install reaches the page. */
@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        DownloadReceiver.getInstance().setListener(null);
        DownloadReceiver.getInstance().unregister(context);
    }

    private void send(String action, int bookId, float percent, String packageName) {
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        intent.putExtra("bookid", bookId);
        intent.putExtra("percent", percent);
        if (packageName != null) {
            intent.putExtra("packageName", packageName);
        }
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusesReachTheListenerAndThePageAndAnInstallReachesThePage() throws Exception {
        final List<JSONObject> results = new ArrayList<>();
        DownloadReceiver receiver = DownloadReceiver.getInstance();
        receiver.register(context);
        receiver.setListener(new JsonResultCallback() {
            @Override
            public void onResult(JSONObject json) {
                results.add(json);
            }
        });
        CustomWebView page = new CustomWebView(context);
        receiver.setWebView(page);

        send("com.torbedor.iReader.download.Finish", 12, 0f, null);
        assertEquals(1, results.size());
        assertEquals(12, results.get(0).getInt("bookId"));
        assertEquals("download_finish", results.get(0).getString("status"));
        String js = shadowOf(page).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:") && js.contains("onDownloadStatus") && js.contains("\"Finish\""));

        // A status without a book is not passed to the listener.
        send("com.torbedor.iReader.download.Start", 0, 0f, null);
        assertEquals(1, results.size());

        send("com.torbedor.iReader.download.Install", 12, 0f, "com.example.game");
        js = shadowOf(page).getLastLoadedUrl();
        assertTrue(js, js.contains("onAppInstalled") && js.contains("com.example.game"));
    }

    @Test
    public void progressReachesTheListenerAtMostEveryHalfSecond() throws Exception {
        final List<JSONObject> results = new ArrayList<>();
        DownloadReceiver receiver = DownloadReceiver.getInstance();
        receiver.register(context);
        receiver.setListener(new JsonResultCallback() {
            @Override
            public void onResult(JSONObject json) {
                results.add(json);
            }
        });
        receiver.lastDispatchTime = 0;
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        send("com.torbedor.iReader.download.Change", 7, 0.25f, null);
        send("com.torbedor.iReader.download.Change", 7, 0.5f, null);
        assertEquals(1, results.size());
        assertEquals("download_change", results.get(0).getString("status"));
        assertEquals(0.25, results.get(0).getDouble("data"), 0.001);

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        send("com.torbedor.iReader.download.Change", 7, 0.75f, null);
        assertEquals(2, results.size());
    }
}
