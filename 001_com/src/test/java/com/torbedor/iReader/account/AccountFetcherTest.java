package com.torbedor.iReader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.app.account.api.IAccountKt;
import com.torbedor.iReader.app.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The account module's start on a device without an account: it registers one with the account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountFetcherTest {
    private HttpServer server;
    private String oldRegist;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            asked.add(exchange.getRequestURI().getPath() + " " + out.toString("UTF-8"));
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        oldRegist = URL.URL_ACCOUNT_K12_REGIST;
        URL.URL_ACCOUNT_K12_REGIST = "http://localhost:" + server.getAddress().getPort() + "/zyuc/api/account_k12_regist";
        // No account left by other tests.
        Account.getInstance().setAccountInfo("", "", null, "", "", "", "", "");
    }

    @After
    public void stopServer() {
        URL.URL_ACCOUNT_K12_REGIST = oldRegist;
        server.stop(0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void askAgain() throws Exception {
        // Requests closer than 5 s are dropped (the application's own start asked the default server just now).
        java.lang.reflect.Field last = AccountFetcher.class.getDeclaredField("lastRefreshTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        IAccountKt.account().init();
    }

    private void settle() throws InterruptedException {
        Thread.sleep(100);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startWithoutAccountRegistersOne() throws Exception {
        // A refused answer, and one without the register type, give no account.
        answer = "{\"code\":40001,\"msg\":\"refused\"}";
        askAgain();
        await(() -> asked.size() == 1);
        settle();
        assertEquals("", Account.getInstance().getUserName());
        answer = "{\"code\":0,\"body\":{\"name\":\"j2\"}}";
        askAgain();
        await(() -> asked.size() == 2);
        settle();
        assertEquals("", Account.getInstance().getUserName());

        answer = "{\"code\":0,\"body\":{\"name\":\"j10086\",\"regType\":\"3\",\"zyeId\":\"z-1\"}}";
        askAgain();
        await(() -> Account.getInstance().hasUser());
        assertEquals(3, asked.size());
        assertTrue(asked.get(2), asked.get(2).startsWith("/zyuc/api/account_k12_regist ")
                && asked.get(2).contains("channelId=") && asked.get(2).contains("sign="));
        assertEquals("j10086", Account.getInstance().getUserName());
        // A registered device account is no sign-in.
        assertTrue(!Account.getInstance().isLogin());

        // With an account the start asks nothing.
        askAgain();
        settle();
        assertEquals(3, asked.size());
    }
}
