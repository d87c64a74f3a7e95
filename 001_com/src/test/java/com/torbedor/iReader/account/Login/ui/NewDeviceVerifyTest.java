package com.torbedor.iReader.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dorvadex.account.Login.ui.LoginActivity;
import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.LoginFragment;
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
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** A phone login the account server answers with 30054 (a new device): the verify page opens for the account's phone. */
@RunWith(RobolectricTestRunner.class)
public class NewDeviceVerifyTest {
    private HttpServer server;
    private String oldLogin;
    private final List<String> logins = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        java.lang.reflect.Field vipTimer = config.AppPrivacyConfig.class.getDeclaredField("vipTimer");
        vipTimer.setAccessible(true);
        ((fendevia.lock.VipTimer) vipTimer.get(config.AppPrivacyConfig.getInstance())).clearVipTime();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            String sent = URLDecoder.decode(out.toString("UTF-8"), "UTF-8");
            logins.add(sent);
            // The first login meets a new device; the one from the verify page goes through.
            String answer = logins.size() == 1
                    ? "{\"code\":30054,\"msg\":\"需要验证手机\",\"body\":{\"phone\":\"13900139000\"}}"
                    : "{\"code\":0,\"msg\":\"\",\"body\":{\"userName\":\"u139\",\"nickName\":\"Verified\",\"sessionId\":\"s-9\",\"token\":\"t-9\"}}";
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        oldLogin = URL.URL_ACCOUNT_K12_PHONENUM_LOGIN;
        URL.URL_ACCOUNT_K12_PHONENUM_LOGIN = "http://localhost:" + server.getAddress().getPort() + "/zyuc/api/account_k12_phonenum_login";
    }

    @After
    public void stopServer() {
        URL.URL_ACCOUNT_K12_PHONENUM_LOGIN = oldLogin;
        server.stop(0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void submit(LoginViewPcode pcode, String code) {
        ((EditText) pcode.findViewById(R.id.account_block_phonenum_login_password)).setText(code);
        for (int id : new int[]{R.id.chb_agreement_policy, R.id.Id_user_allow_check}) {
            if (!((android.widget.CheckBox) pcode.findViewById(id)).isChecked()) {
                pcode.findViewById(id).performClick();
            }
        }
        pcode.findViewById(R.id.account_block_phonenum_login_submit).performClick();
    }

    @Test
    public void newDeviceLoginVerifiesThePhoneOfTheAccount() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PluginRely.login(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        LoginFragment login = (LoginFragment) activity.getCoverFragmentManager().getTopFragment();
        Thread.sleep(250);
        activity.findViewById(R.id.Id_login_phone_btn_txt).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        LoginViewPcode pcode = (LoginViewPcode) ((ZYViewPager) login.getView().findViewById(R.ResourceIds.login_content)).getChildAt(1);
        ((DeleteEditText) pcode.findViewById(R.id.account_block_phonenum_login_name)).setText("13900139000");
        submit(pcode, "111111");
        await(() -> activity.getCoverFragmentManager().getTopFragment() != login);

        // The verify page: its own code page for the phone the server named, which cannot be changed.
        LoginFragment verify = (LoginFragment) activity.getCoverFragmentManager().getTopFragment();
        assertNotSame(login, verify);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        LoginViewPcode verifyCode = verify.getView().findViewById(R.ResourceIds.login_pcode);
        assertEquals("13900139000", verifyCode.getPhoneNumber());
        assertFalse(((DeleteEditText) verifyCode.findViewById(R.id.account_block_phonenum_login_name)).getEditText().isEnabled());
        assertEquals(View.VISIBLE, verify.getView().findViewById(R.ResourceIds.login_new_divice_tip).getVisibility());
        assertFalse(Account.getInstance().isLogin() && "u139".equals(Account.getInstance().getUserName()));

        // Its code goes to the server with the account's name; the account is kept and the login screen closes.
        submit(verifyCode, "222222");
        await(() -> "u139".equals(Account.getInstance().getUserName()));
        String sent = logins.get(1);
        assertTrue(sent, sent.contains("phone=13900139000") && sent.contains("pCode=222222") && sent.contains("userName=13900139000"));
        assertEquals("t-9", Account.getInstance().getToken());
        assertTrue(activity.isFinishing());
    }
}
