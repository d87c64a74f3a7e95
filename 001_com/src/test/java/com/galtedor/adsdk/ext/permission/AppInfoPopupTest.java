package com.galtedor.adsdk.ext.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtedor.adsdk.MessageDialogActivity;
import com.galtedor.adsdk.R;
import com.galtedor.adsdk.WebViewDialogActivity;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The download privacy popup: the app's details fetched from its info URL, the detail links and the confirm. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoPopupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;

    private final DownloadConfirmCallBack callback = new DownloadConfirmCallBack() {
        @Override public void onConfirm() { events.add("confirm"); }
        @Override public void onCancel() { events.add("cancel"); }
    };

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/info", ex -> {
            String body = ex.getRequestURI().getQuery().contains("bad") ? "{\"ret\":1}"
                    : "{\"ret\":0,\"data\":{\"appName\":\"Game\",\"versionName\":\"3.0\",\"authorName\":\"Game Co\","
                    + "\"descriptionUrl\":\"" + base + "/about\",\"privacyAgreement\":\"" + base + "/privacy\","
                    + "\"permissions\":[\"android.permission.CAMERA;android.permission.UNKNOWN\",\"android.permission.SEND_SMS\"]}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void popupShowsTheFetchedAppAndItsLinksAndConfirms() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        new AppInfoTask(activity, parent, callback).execute(base + "/info?app=1");
        idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View root = popup.getContentView();
        assertEquals("Game", text(root, R.ViewIds.mh_app_name_tv));
        assertEquals("3.0", text(root, R.ViewIds.mh_app_version_tv));
        assertEquals("Game Co", text(root, R.ViewIds.mh_app_publisher_tv));

        // the known permissions' titles, one a line
        root.findViewById(R.ViewIds.mh_app_permissions_tv).performClick();
        Intent permissions = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageDialogActivity.class.getName(), permissions.getComponent().getClassName());
        assertEquals("拍摄照片和视频\n发送短信\n", permissions.getStringExtra("content"));
        root.findViewById(R.ViewIds.mh_privacy_detail_tv).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewDialogActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(base + "/privacy", privacy.getStringExtra("content"));

        root.findViewById(R.ViewIds.mh_ok).performClick();
        assertFalse(popup.isShowing());
        assertEquals("[confirm]", events.toString());
    }

    @Test
    public void aFailedAnswerOrAClosedScreenShowsNoPopup() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        AppInfoTask bad = new AppInfoTask(activity, parent, callback);
        bad.execute(base + "/info?bad=1");
        idleUntil(() -> bad.getStatus() == android.os.AsyncTask.Status.FINISHED);

        Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout closedParent = new FrameLayout(closed);
        closed.setContentView(closedParent);
        AppInfoTask late = new AppInfoTask(closed, closedParent, callback);
        closed.finish();
        late.execute(base + "/info?app=1");
        idleUntil(() -> late.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertTrue(events.isEmpty());
    }

    @Test
    public void aFailedRequestCancelsTheDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        AppInfoTask missing = new AppInfoTask(activity, parent, callback);
        missing.execute(base + "/missing");
        idleUntil(() -> missing.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertEquals("[cancel]", events.toString());
    }
}
