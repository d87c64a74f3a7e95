package com.torbedor.iReader.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.user.model.WelfareTaskInfoBean;
import com.torbedor.iReader.user.model.WelfareTaskPkg;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The new-user ad red packet dialog shown from its task JSON over the current screen; the welfare
 * list's new-user gift amount.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserDialogKtTest {
    private static final String TASK = "{\"task_type\":1000,\"name\":\"gift\",\"done_status\":1,"
            + "\"new_gift_pop_window\":{\"pop_amount\":1.5,\"extra_pop_amount\":0.5},\"condition\":{\"process\":\"%s\",\"total_limit\":\"3\"}}";

    private static Fragment shownDialog(FragmentActivity activity) throws InterruptedException {
        for (int i = 0; i < 1000 && activity.getSupportFragmentManager().findFragmentByTag("新人用户广告状态弹窗") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity.getSupportFragmentManager().findFragmentByTag("新人用户广告状态弹窗");
    }

    private HttpServer server;
    private String oldWelfare;
    private final List<String> reports = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/welfare/welfare_api/client/task/report", ex -> {
            reports.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "{\"code\":0,\"msg\":\"\",\"body\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        oldWelfare = URL.URL_BASE_WELFARE;
        URL.URL_BASE_WELFARE = "http://127.0.0.1:" + server.getAddress().getPort() + "/welfare";
    }

    @After
    public void tearDown() {
        URL.URL_BASE_WELFARE = oldWelfare;
        server.stop(0);
        ProxyFactory.register(AdProxy.class, null);
    }

    @Test
    public void dialogShowsTheAmountAndTheAdsLeftAWatchedAdCountsAndItCloses() throws Exception {
        final List<Bundle> commands = new ArrayList<>();
        final List<Callback> callbacks = new ArrayList<>();
        ProxyFactory.register(AdProxy.class, new AdProxy() {
            @Override
            public Bundle transact(Bundle params, Callback callback) {
                commands.add(params);
                callbacks.add(callback);
                return new Bundle();
            }
        });
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        NewUserDialogKt.Companion.showFromJson(0, String.format(TASK, "1"));
        Fragment dialog = shownDialog(activity);
        assertTrue(dialog instanceof NewUserDialogKt);
        assertEquals("1.5元", ((TextView) dialog.getView().findViewById(R.id.tv_amount)).getText().toString());
        TextView go = dialog.getView().findViewById(R.id.tv_go_ad);
        assertEquals("看2个红包到账", go.getText().toString());
        assertEquals(3, ((RecyclerView) dialog.getView().findViewById(R.id.rv_times_flag)).getAdapter().getItemCount());

        // the watched ad is reported, and one ad fewer is left
        go.performClick();
        Bundle show = commands.get(commands.size() - 1);
        assertEquals("show_video", show.getString("transact_command"));
        assertEquals("VIDEO_NEWUSER_GIFT", show.getString("param_video_tactic_pos"));
        Bundle dismiss = new Bundle();
        dismiss.putString("video_callback_type", "param_video_callback_dismiss");
        dismiss.putBoolean("reward_video_result", true);
        callbacks.get(callbacks.size() - 1).onReply(dismiss);
        for (int i = 0; i < 1000 && !go.getText().toString().equals("看1个红包到账"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("看1个红包到账", go.getText().toString());
        assertTrue(reports.get(0).contains("task_type=1000"));

        // the screen turned: the dialog comes back as it was
        controller.recreate();
        activity = controller.get();
        dialog = shownDialog(activity);
        assertTrue(dialog instanceof NewUserDialogKt);
        assertEquals("1.5元", ((TextView) dialog.getView().findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("看1个红包到账", ((TextView) dialog.getView().findViewById(R.id.tv_go_ad)).getText().toString());

        dialog.getView().findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("新人用户广告状态弹窗"));

        // all ads watched: no dialog
        NewUserDialogKt.Companion.showFromJson(0, String.format(TASK, "3"));
        assertNull(shownDialog(activity));
    }

    @Test
    public void giftAmountIsCashPlusGoldOver33000OfTheUndoneTasksAtMost100() {
        String tasks = "{\"interface_status\":1,\"user_type\":\"new\",\"today_withdraw_uv\":7,\"task_info\":["
                + "{\"task_type\":1000,\"done_status\":1,\"reward_type\":\"cash\",\"reward_amount\":2.5},"
                + "{\"task_type\":1004,\"done_status\":1,\"reward_type\":\"gold\",\"reward_amount\":66000},"
                + "{\"task_type\":261,\"done_status\":2,\"reward_type\":\"cash\",\"reward_amount\":10}]}";
        WelfareTaskPkg pkg = WelfareTaskPkg.Companion.parse(tasks);
        assertTrue(pkg.isInterfaceValid() && pkg.isNewUser());
        WelfareTaskInfoBean gift = pkg.calculate();
        assertEquals("4.5", gift.showAmount);
        assertEquals(Long.valueOf(7), gift.todayWithdrawUv);

        assertEquals("100", WelfareTaskPkg.Companion.parse(tasks.replace("2.5", "150")).calculate().showAmount);
        assertNull(WelfareTaskPkg.Companion.parse(tasks.replace("\"task_type\":1000,\"done_status\":1", "\"task_type\":1000,\"done_status\":2")).calculate());
    }
}
