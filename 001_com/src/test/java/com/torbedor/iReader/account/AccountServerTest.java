package com.torbedor.iReader.account;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.dorvadex.account.Login.ui.LoginActivity;
import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The account tests' account server on this machine: each account request is kept in asked as "path body"; a path answers
 * the answers given for it one after another (the last one again), any other path {"code":0,"msg":""}. The account
 * a test starts with is signed out and put back after it.
 */
public abstract class AccountServerTest {
    private HttpServer server;
    private String[] oldUrls;
    private String[] oldAccount;
    protected final List<String> asked = new CopyOnWriteArrayList<>();
    private final Map<String, List<String>> answers = new ConcurrentHashMap<>();

    /** Requests to the path ending in pathEnd get these bodies in turn, the last one from then on. */
    protected void answer(String pathEnd, String... bodies) {
        answers.put(pathEnd, new CopyOnWriteArrayList<>(bodies));
    }

    @Before
    public void startAccountServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            String path = exchange.getRequestURI().getPath();
            if (path.contains("/account_")) asked.add(path + " " + out.toString("UTF-8"));
            String answer = "{\"code\":0,\"msg\":\"\"}";
            for (Map.Entry<String, List<String>> e : answers.entrySet()) {
                if (path.endsWith(e.getKey())) {
                    List<String> bodies = e.getValue();
                    answer = bodies.size() > 1 ? bodies.remove(0) : bodies.get(0);
                }
            }
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort();
        oldUrls = new String[]{URL.URL_BASE_PHP, URL.URL_ACCOUNT_K12_PHONENUM_LOGIN, URL.URL_ACCOUNT_AUTHOPEN_CODE,
                URL.URL_ACCOUNT_AUTHOPEN_TOKEN, URL.URL_ACCOUNT_K12_REGIST};
        URL.URL_BASE_PHP = base;
        URL.URL_ACCOUNT_K12_PHONENUM_LOGIN = base + "/zyuc/api/account_k12_phonenum_login";
        URL.URL_ACCOUNT_AUTHOPEN_CODE = base + "/zyuc/api/account_authopen_code";
        URL.URL_ACCOUNT_AUTHOPEN_TOKEN = base + "/zyuc/api/account_authopen_token";
        URL.URL_ACCOUNT_K12_REGIST = base + "/zyuc/api/account_k12_regist";
        Account a = Account.getInstance();
        oldAccount = new String[]{a.getNickName(), a.getAvatarUrl(), a.getUserName(), a.getSessionId(), a.getToken()};
        a.setAccountInfo("", "", null, a.getUserName(), null, "", "", "");
    }

    @After
    public void stopAccountServer() {
        URL.URL_BASE_PHP = oldUrls[0];
        URL.URL_ACCOUNT_K12_PHONENUM_LOGIN = oldUrls[1];
        URL.URL_ACCOUNT_AUTHOPEN_CODE = oldUrls[2];
        URL.URL_ACCOUNT_AUTHOPEN_TOKEN = oldUrls[3];
        URL.URL_ACCOUNT_K12_REGIST = oldUrls[4];
        server.stop(0);
        Account.getInstance().setAccountInfo(oldAccount[0], oldAccount[1], null, oldAccount[2], null, oldAccount[3],
                oldAccount[4], "");
    }

    /** The login screen as PluginRely.login opens it from a screen of the app. */
    protected static LoginActivity openLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PluginRely.login(host);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Shadows.shadowOf(host).getNextStartedActivity())
                .setup().get();
        idle();
        return login;
    }

    /** The WeChat page's phone button leads to the phone code page (taps closer than 200 ms are dropped). */
    protected static LoginViewPcode openPhonePage(LoginActivity login) throws InterruptedException {
        LoginFragment fragment = (LoginFragment) login.getCoverFragmentManager().getTopFragment();
        Thread.sleep(250);
        login.findViewById(R.id.Id_login_phone_btn_txt).performClick();
        idle();
        assertTrue("risk check " + fragment.shouldShowPrivacy(), fragment.isPhonePage());
        return (LoginViewPcode) ((ZYViewPager) fragment.getView().findViewById(R.ResourceIds.login_content)).getChildAt(1);
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
