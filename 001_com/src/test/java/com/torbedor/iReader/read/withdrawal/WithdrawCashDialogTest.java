package com.torbedor.iReader.read.withdrawal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The cash withdrawal dialog against a withdrawal server on this machine: a bound account withdraws and sees the
 * server's result; an account not bound is sent to authorize it first.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawCashDialogTest {
    private HttpServer server;
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/withdraw", ex -> {
            queries.add(ex.getRequestURI().getQuery());
            byte[] body = "{\"code\":0,\"body\":{\"desc1\":\"5.00 paid to WeChat\",\"orderNo\":\"W1\"}}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private WithdrawInfo offer() {
        WithdrawInfo info = new WithdrawInfo();
        info.title = "5.00 to withdraw";
        info.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/withdraw?task=7";
        info.hasWeixinModel = true;
        info.needBind = true;
        return info;
    }

    private WithdrawCashDialog show(WithdrawInfo info) {
        WithdrawCashDialog dialog = new WithdrawCashDialog(activity, info, false, 0);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        pause(600);
        return dialog;
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps closer than Util.inQuickClick's interval (real time) are dropped. */
    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void boundAccountWithdrawsAndSeesTheResult() {
        WithdrawInfo info = offer();
        info.weixinUserId = "u9";
        info.weixinNick = "reader";
        WithdrawCashDialog dialog = show(info);
        TextView wechat = dialog.findViewById(R.ResourceIds.Id_withdraw_model_1);
        TextView alipay = dialog.findViewById(R.ResourceIds.Id_withdraw_model_2);
        assertEquals("5.00 to withdraw", ((TextView) dialog.findViewById(R.ResourceIds.Id_withdraw_title)).getText().toString());
        assertEquals(View.VISIBLE, alipay.getVisibility());

        wechat.performClick();
        TextView content = dialog.findViewById(R.ResourceIds.Id_withdraw_content);
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        assertEquals("5.00 paid to WeChat", content.getText().toString());
        assertTrue(queries.get(0).contains("task=7&type=weixin&userId=u9&nick=reader&source=client_express"));
        assertEquals(View.GONE, alipay.getVisibility());

        pause(600);
        wechat.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aNickWithASpaceGoesOutEncoded() {
        WithdrawInfo info = offer();
        info.weixinUserId = "u9";
        info.weixinNick = "Tom Jerry";
        WithdrawCashDialog dialog = show(info);
        ((TextView) dialog.findViewById(R.ResourceIds.Id_withdraw_model_1)).performClick();
        TextView content = dialog.findViewById(R.ResourceIds.Id_withdraw_content);
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        assertEquals("5.00 paid to WeChat", content.getText().toString());
        assertTrue(queries.get(0), queries.get(0).contains("&nick=Tom+Jerry&source=client_express"));
    }

    @Test
    public void unboundAccountIsSentToAuthorizeFirst() {
        WithdrawCashDialog dialog = show(offer());
        ((TextView) dialog.findViewById(R.ResourceIds.Id_withdraw_model_1)).performClick();
        waitFor(() -> "请授权微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(queries.isEmpty());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void noOfferOnlyTellsSoAndCloses() {
        WithdrawCashDialog dialog = show(null);
        TextView confirm = dialog.findViewById(R.ResourceIds.Id_withdraw_model_1);
        assertEquals(View.GONE, ((View) dialog.findViewById(R.ResourceIds.Id_withdraw_model_2)).getVisibility());
        confirm.performClick();
        assertFalse(dialog.isShowing());
    }
}
