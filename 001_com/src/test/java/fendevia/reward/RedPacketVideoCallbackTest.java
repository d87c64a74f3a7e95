package fendevia.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.setting.ui.ActivitySettingProtectEyes;
import com.torbedor.iReader.task.common.CommonGoldCoinDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The red packet's video reply: a rewarded video closes the packet, is reported to the app's server on this machine
 * and shows the coins it gave; a video closed without the reward only closes the packet.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketVideoCallbackTest {
    private HttpServer server;
    private String oldUrl;
    private final LinkedBlockingQueue<String> queries = new LinkedBlockingQueue<>();
    private final List<String> actions = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/report", ex -> {
            queries.add(ex.getRequestURI().getQuery());
            byte[] body = "{\"code\":0,\"body\":{\"goldNum\":88}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        oldUrl = URL.URL_REWARD_VIDEO_REPORT;
        URL.URL_REWARD_VIDEO_REPORT = "http://127.0.0.1:" + server.getAddress().getPort() + "/report?";
    }

    @After
    public void stopServer() {
        URL.URL_REWARD_VIDEO_REPORT = oldUrl;
        server.stop(0);
    }

    private RedPacketDialog showPacket() {
        ActivitySettingProtectEyes activity = Robolectric.buildActivity(ActivitySettingProtectEyes.class).setup().get();
        RedPacketDialog dialog = new RedPacketDialog(activity, "t", "s", RedPacketDialog.TYPE_VIDEO);
        dialog.setActionListener(new RedPacketDialog.ActionListener() {
            @Override
            public void onStart() {
                actions.add("start");
            }

            @Override
            public void onFinish() {
                actions.add("finish");
            }
        });
        dialog.show();
        return dialog;
    }

    private static Bundle reply(String type) {
        Bundle b = new Bundle();
        b.putString("video_callback_type", type);
        return b;
    }

    @Test
    public void rewardedVideoIsReportedAndShowsTheCoins() throws Exception {
        RedPacketDialog packet = showPacket();
        RedPacketVideoCallback callback = new RedPacketVideoCallback(packet, "v1", "tag");
        Bundle reward = reply("param_video_callback_reward");
        reward.putBoolean("reward_video_result", true);
        reward.putString("param_video_setting_id", "s7");
        callback.onReply(reward);
        callback.onReply(reply("param_video_callback_dismiss"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(packet.isShowing());

        String query = queries.poll(10, TimeUnit.SECONDS);
        assertNotNull(query);
        assertTrue(query, query.contains("id=s7") && query.contains("position=VIDEO_RED_PKG"));
        Dialog coins = null;
        for (int i = 0; i < 200 && !(coins instanceof CommonGoldCoinDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            coins = ShadowDialog.getLatestDialog();
        }
        assertTrue(coins instanceof CommonGoldCoinDialog);
        assertTrue(coins.isShowing());
        ViewGroup root = (ViewGroup) ((ViewGroup) coins.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("+88", ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals("[finish, finish, start]", actions.toString());
        coins.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[finish, finish, start, finish]", actions.toString());
    }

    @Test
    public void videoClosedWithoutTheRewardOnlyClosesThePacket() throws Exception {
        RedPacketDialog packet = showPacket();
        new RedPacketVideoCallback(packet, "v1", "tag").onReply(reply("param_video_callback_dismiss"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(packet.isShowing());
        Thread.sleep(300);
        assertTrue(queries.isEmpty());
    }

    @Test
    public void videoButtonWithoutAClickListenerStartsTheVideo() throws Exception {
        RedPacketDialog packet = showPacket();
        // Taps within half a second of the last (Util.inQuickClick, wall clock) are dropped, also another test's.
        Thread.sleep(600);
        packet.findViewById(com.dj.speed.R.id.Id_red_envelopes_video_btn).performClick();
        assertEquals("[start]", actions.toString());
        assertTrue(packet.isShowing());
    }
}
