package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dorvadex.account.Login.ui.LoginActivity;
import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.view.DeleteEditText;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The login screen PluginRely.login opens: a phone code login against the account server keeps the account. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private HttpServer server;
    private String oldBase;
    private String oldLogin;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile String loginAnswer;
    private LoginActivity loginActivity;

    @Before
    public void startServer() throws Exception {
        // Ad-free time a reward video gave (left by other tests) puts the "登录提醒" risk dialog first: none here.
        java.lang.reflect.Field vipTimer = config.AppPrivacyConfig.class.getDeclaredField("vipTimer");
        vipTimer.setAccessible(true);
        ((fendevia.lock.VipTimer) vipTimer.get(config.AppPrivacyConfig.getInstance())).clearVipTime();
        // The account outlives a test in this JVM: signed out here, so the login below is this test's.
        Account.getInstance().setAccountInfo("", "", null, Account.getInstance().getUserName(), null, "", "", "");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            String path = exchange.getRequestURI().getPath();
            if (path.contains("/account_")) asked.add(path + " " + out.toString("UTF-8"));
            byte[] body = (path.endsWith("account_k12_pcode") ? "{\"code\":0,\"msg\":\"\"}" : loginAnswer).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        oldBase = URL.URL_BASE_PHP;
        oldLogin = URL.URL_ACCOUNT_K12_PHONENUM_LOGIN;
        URL.URL_BASE_PHP = base;
        URL.URL_ACCOUNT_K12_PHONENUM_LOGIN = base + "/zyuc/api/account_k12_phonenum_login";
    }

    @After
    public void stopServer() {
        URL.URL_BASE_PHP = oldBase;
        URL.URL_ACCOUNT_K12_PHONENUM_LOGIN = oldLogin;
        server.stop(0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private LoginViewPcode openPhoneLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PluginRely.login(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        LoginActivity activity = loginActivity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        LoginFragment fragment = (LoginFragment) activity.getCoverFragmentManager().getTopFragment();
        // The WeChat page's phone button leads to the phone code page (taps closer than 200 ms are dropped).
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        activity.findViewById(R.id.Id_login_phone_btn_txt).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue("risk check " + fragment.shouldShowPrivacy(), fragment.isPhonePage());
        ZYViewPager pager = (ZYViewPager) fragment.getView().findViewById(R.ResourceIds.login_content);
        return (LoginViewPcode) pager.getChildAt(1);
    }

    @Test
    public void phoneCodeLoginKeepsTheAccount() throws Exception {
        loginAnswer = "{\"code\":0,\"msg\":\"\",\"body\":{\"userName\":\"u1380013\",\"nickName\":\"Reader\","
                + "\"sessionId\":\"s-1\",\"token\":\"t-1\"}}";
        LoginViewPcode pcode = openPhoneLogin();

        ((DeleteEditText) pcode.findViewById(R.id.account_block_phonenum_login_name)).setText("13800138000");
        pcode.findViewById(R.id.account_block_phonenum_login_getPcd).performClick();
        await(() -> asked.size() == 1);
        assertTrue(asked.get(0), asked.get(0).contains("account_k12_pcode") && asked.get(0).contains("13800138000"));

        ((EditText) pcode.findViewById(R.id.account_block_phonenum_login_password)).setText("123456");
        pcode.findViewById(R.id.chb_agreement_policy).performClick();
        pcode.findViewById(R.id.Id_user_allow_check).performClick();
        pcode.findViewById(R.id.account_block_phonenum_login_submit).performClick();
        await(() -> Account.getInstance().isLogin());

        assertTrue(asked.get(1), asked.get(1).contains("account_k12_phonenum_login") && asked.get(1).contains("pCode=123456"));
        assertEquals("u1380013", Account.getInstance().getUserName());
        assertEquals("Reader", Account.getInstance().getNickName());
        assertEquals("t-1", Account.getInstance().getToken());
        // The login finish broadcast closes the login screen.
        assertTrue(loginActivity.isFinishing());
    }

    @Test
    public void refusedCodeKeepsTheUserOut() throws Exception {
        loginAnswer = "{\"code\":30001,\"msg\":\"验证码错误\"}";
        String before = Account.getInstance().getUserName();
        LoginViewPcode pcode = openPhoneLogin();
        ((DeleteEditText) pcode.findViewById(R.id.account_block_phonenum_login_name)).setText("13800138000");
        ((EditText) pcode.findViewById(R.id.account_block_phonenum_login_password)).setText("000000");
        pcode.findViewById(R.id.chb_agreement_policy).performClick();
        pcode.findViewById(R.id.Id_user_allow_check).performClick();
        pcode.findViewById(R.id.account_block_phonenum_login_submit).performClick();
        await(() -> asked.size() == 1);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // The server's refusal leaves the account as it was and the login screen open.
        assertEquals(before, Account.getInstance().getUserName());
        assertFalse(loginActivity.isFinishing());
    }
}
