package com.torbedor.iReader.ui.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.read.task.openRedEnve.OpenRedEnve;
import com.torbedor.iReader.read.task.openRedEnve.ReadRedEnveController;
import com.torbedor.iReader.read.task.openRedEnve.RedEnveHelper;
import com.torbedor.iReader.task.read.ReadTaskOpenRedEnveProgressLayout;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The reader's red envelope claimed in its dialog: the reward the task server grants shows in InsertRewardToast;
 * a claim refused as all taken today shows no reward and closes the envelopes for the day.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeRewardToastTest {
    private HttpServer server;
    private String oldUrl;
    private final AtomicInteger asked = new AtomicInteger();
    private volatile String answer;
    private String[] accountBefore;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.incrementAndGet();
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        oldUrl = URL.RECEIVE_TASK_REWARD_URL;
        URL.RECEIVE_TASK_REWARD_URL = "http://localhost:" + server.getAddress().getPort() + "/zyuc/api/receive_task_reward_url";
        DeviceInfor.setNetType(Device.NET_WIFI);
        Account account = Account.getInstance();
        accountBefore = new String[]{account.getNickName(), account.getAvatarUrl(), account.getUserName(), account.getSessionId(), account.getToken()};
        account.setAccountInfo("Reader", "", null, "u-red", "1", "s-red", "t-red", "");
        SPHelperTemp.getInstance().setString(RedEnveHelper.userScopedKey("sp_key_open_red_envelope_ti_xian_dang_wei"), "30");
    }

    @After
    public void stopServer() {
        SPHelperTemp.getInstance().setString(RedEnveHelper.userScopedKey("sp_key_open_red_envelope_ti_xian_dang_wei"), "");
        AdUtil.setTodayEvent(RedEnveHelper.userScopedKey("sp_key_open_red_envelope_award_complete"), "");
        Account.getInstance().setAccountInfo(accountBefore[0], accountBefore[1], null, accountBefore[2], null, accountBefore[3], accountBefore[4], "");
        URL.RECEIVE_TASK_REWARD_URL = oldUrl;
        server.stop(0);
    }

    /** Opens the claim dialog (no videos to watch) over a reading screen's container and taps the envelope. */
    private ReadRedEnveController claim() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ReadTaskOpenRedEnveProgressLayout layout = new ReadTaskOpenRedEnveProgressLayout(activity);
        container.addView(layout);
        ReadRedEnveController controller = new ReadRedEnveController();
        controller.setContainer(container);
        controller.setProgressLayout(layout);
        OpenRedEnve config = new OpenRedEnve();
        controller.setOpenRedEnve(config);
        layout.setData(config);
        assertTrue(controller.isRedEnveAvailable());

        controller.showDialog(activity, 8.5f, 0);
        idle();
        // The dialog's taps are guarded against quick repeats: wait out any tap before this one.
        Thread.sleep(600);
        ShadowDialog.getLatestDialog().findViewById(R.ResourceIds.Id_withdraw_content_layout_thirty).performClick();
        for (int i = 0; i < 400 && asked.get() == 0; i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(1, asked.get());
        return controller;
    }

    /** Waits (at most 10 s) for the server's answer to have reached the screen. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    @Test
    public void grantedRewardShowsInTheRewardToast() throws Exception {
        answer = "{\"code\":0,\"msg\":\"\",\"body\":{\"rewardAmout\":150,\"cashBalance\":300,\"count\":3}}";
        claim();
        await(() -> ShadowToast.getLatestToast() instanceof InsertRewardToast);
        Toast toast = ShadowToast.getLatestToast();
        assertTrue(toast instanceof InsertRewardToast);
        assertEquals("恭喜获得", ((TextView) toast.getView().findViewById(R.id.more_amount_tv)).getText().toString());
        assertEquals("1.5", ((TextView) toast.getView().findViewById(R.id.amount_tv)).getText().toString());
        assertEquals("元", ((TextView) toast.getView().findViewById(R.id.tv_unit)).getText().toString());
    }

    @Test
    public void claimRefusedAsAllTakenClosesTheEnvelopesForTheDay() throws Exception {
        answer = "{\"code\":1,\"msg\":\"今日红包已全部领取\"}";
        ReadRedEnveController controller = claim();
        await(() -> !controller.isRedEnveAvailable());
        assertFalse(ShadowToast.getLatestToast() instanceof InsertRewardToast);
        assertEquals("今日红包已全部领取", ShadowToast.getTextOfLatestToast());
        assertFalse(controller.isRedEnveAvailable());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
