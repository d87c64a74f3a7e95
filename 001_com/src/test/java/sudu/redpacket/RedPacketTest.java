package sudu.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.URL;
import com.vellelor.iReaderFree.R;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import sudu.rewardvideo.VideoReportRequest;

/**
 * The red packet dialog's choices (watch the video, close) and the report of a watched video to the app's
 * server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    @Test
    public void videoButtonAsksForTheVideoAndBackClosesAsAlipay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> rewards = new ArrayList<>();
        RedPacketDialog dialog = new RedPacketDialog(activity, "t", "s", RedPacketDialog.TYPE_VIDEO_AD);
        dialog.setRewardCallback(rewards::add);
        dialog.show();
        TextView video = dialog.findViewById(R.id.Id_red_envelopes_video_btn);
        // No ad config is served: the button keeps its default label.
        assertEquals("立即\n翻倍", video.getText().toString());
        // Taps within half a second of the last (Util.inQuickClick, wall clock) are dropped, also another test's.
        Thread.sleep(600);
        video.performClick();
        assertEquals("[1]", rewards.toString());
        assertTrue(dialog.isShowing());

        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("[1, 2]", rewards.toString());
        assertFalse(dialog.isShowing());
    }

    private static Object report(String reply) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> queries = new ArrayList<>();
        server.createContext("/report", ex -> {
            queries.add(ex.getRequestURI().getQuery());
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String old = URL.URL_REWARD_VIDEO_REPORT;
        URL.URL_REWARD_VIDEO_REPORT = "http://127.0.0.1:" + server.getAddress().getPort() + "/report?";
        LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
        try {
            new VideoReportRequest().reportWithCountFlag("v9", "VIDEO_RED_PKG", true, new VideoReportRequest.ReportCallback() {
                @Override
                public void onSuccess(com.torbedor.iReader.task.gold2.bean.VideoReportResponseBean bean) {
                    results.add(bean == null ? "null" : bean.goldNum);
                }

                @Override
                public void onFail(int errorCode, String msg) {
                    results.add(errorCode + ":" + msg);
                }
            });
            Object result = null;
            for (int i = 0; i < 100 && result == null; i++) {
                ShadowLooper.idleMainLooper();
                result = results.poll(100, TimeUnit.MILLISECONDS);
            }
            assertNotNull(result);
            String q = queries.get(0);
            assertTrue(q, q.contains("id=v9") && q.contains("position=VIDEO_RED_PKG") && q.contains("count=0"));
            return result;
        } finally {
            URL.URL_REWARD_VIDEO_REPORT = old;
            server.stop(0);
        }
    }

    @Test
    public void reportHandsOnTheGoldOrTheServersRefusal() throws Exception {
        assertEquals(30, report("{\"code\":0,\"body\":{\"goldNum\":30}}"));
        assertEquals("null", report("{\"code\":0}"));
        assertEquals("7:limit", report("{\"code\":7,\"msg\":\"limit\"}"));
    }
}
