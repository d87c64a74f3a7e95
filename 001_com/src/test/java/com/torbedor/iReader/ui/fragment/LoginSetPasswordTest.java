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
import com.torbedor.iReader.DB.SPHelper;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** A code login whose account has no password yet leads to the set-password page (LoginSetpwdPresenter). */
@RunWith(RobolectricTestRunner.class)
public class LoginSetPasswordTest {
    private HttpServer server;
    private String oldBase;
    private String oldLogin;
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private String[] account;

    @Before
    public void startServer() throws Exception {
        Account a = Account.getInstance();
        account = new String[]{a.getNickName(), a.getAvatarUrl(), a.getUserName(), a.getSessionId(), a.getToken()};
        // Ad-free time a reward video gave (left by other tests) puts the risk dialog first: none here.
        java.lang.reflect.Field vipTimer = config.AppPrivacyConfig.class.getDeclaredField("vipTimer");
        vipTimer.setAccessible(true);
        ((fendevia.lock.VipTimer) vipTimer.get(config.AppPrivacyConfig.getInstance())).clearVipTime();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            String path = exchange.getRequestURI().getPath();
            asked.add(path + " " + out.toString("UTF-8"));
            String answer = path.endsWith("account_k12_phonenum_login")
                    ? "{\"code\":0,\"msg\":\"\",\"body\":{\"userName\":\"u-setpwd\",\"nickName\":\"New\",\"sessionId\":\"s-2\","
                    + "\"token\":\"t-2\",\"hasPwd\":false}}"
                    : "{\"code\":0,\"msg\":\"\"}";
            byte[] body = answer.getBytes("UTF-8");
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
        Account.getInstance().setAccountInfo(account[0], account[1], null, account[2], null, account[3], account[4], "");
    }

    @Test
    public void codeLoginWithoutPasswordSetsOneThenCloses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PluginRely.login(host);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        idle();
        LoginFragment fragment = (LoginFragment) login.getCoverFragmentManager().getTopFragment();
        Thread.sleep(250);
        login.findViewById(R.id.Id_login_phone_btn_txt).performClick();
        idle();
        LoginViewPcode pcode = (LoginViewPcode) ((ZYViewPager) fragment.getView().findViewById(R.ResourceIds.login_content)).getChildAt(1);
        ((DeleteEditText) pcode.findViewById(R.id.account_block_phonenum_login_name)).setText("13900139000");
        ((EditText) pcode.findViewById(R.id.account_block_phonenum_login_password)).setText("654321");
        pcode.findViewById(R.id.chb_agreement_policy).performClick();
        pcode.findViewById(R.id.Id_user_allow_check).performClick();
        pcode.findViewById(R.id.account_block_phonenum_login_submit).performClick();
        await(() -> login.getCoverFragmentManager().getTopFragment() instanceof LoginSetpwdFragment);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            idle();
        }

        // The account is kept; the login screen stays open on the set-password page.
        assertEquals("u-setpwd", Account.getInstance().getUserName());
        assertFalse(login.isFinishing());
        LoginSetpwdFragment setpwd = (LoginSetpwdFragment) login.getCoverFragmentManager().getTopFragment();
        EditText input = setpwd.getView().findViewById(R.id.login_setpwd_input);

        // Too short: refused on the page, nothing sent.
        int sent = asked.size();
        input.setText("12345");
        setpwd.getView().findViewById(R.id.login_setpwd_submit).performClick();
        assertEquals(login.getString(R.string.login_setpwd_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, asked.size());

        input.setText("secret7");
        setpwd.getView().findViewById(R.id.login_setpwd_submit).performClick();
        await(login::isFinishing);
        String request = asked.get(asked.size() - 1);
        assertTrue(request, request.contains("account_k12_setpwd") && request.contains("password=secret7")
                && request.contains("forget=0") && request.contains("pcodeSid=u-setpwd"));
        // The login ended with the password step; the login-finish broadcast closed the screen.
        assertTrue(login.isFinishing());
        assertEquals(1, SPHelper.getInstance().getInt("login_flow_step", 0));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
