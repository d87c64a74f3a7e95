package com.dorvadex.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dj.speed.R;
import com.dorvadex.account.AccountService;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountServerTest;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.plugin.PluginRely;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Another app asks the signed-in account's authorization through the declared AuthorActivity: the account server's
 * code is handed to it once the user agrees; a bad request, a signed-out user or an expired session end otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAuthorizationTest extends AccountServerTest {
    private static final String CALLER = "com.example.caller";

    @Before
    public void setUp() throws Exception {
        answer("account_authopen_code", "{\"code\":0,\"msg\":\"\",\"body\":{\"authorization_code\":\"code-1\"}}");
        AccountService.tokenCache.clear();
        AccountService.initialized = false;

        PackageInfo caller = new PackageInfo();
        caller.packageName = CALLER;
        caller.applicationInfo = new ApplicationInfo();
        caller.applicationInfo.packageName = CALLER;
        caller.applicationInfo.nonLocalizedLabel = "Caller App";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(caller);
    }

    private static Intent ask(String sign, boolean showLogin) {
        // As the calling app sends it: the screen named by its component, with the app's id, package and signature.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication().getPackageName(),
                "com.dorvadex.account.Login.ui.AuthorActivity"));
        intent.putExtra(AuthorActivity.EXTRA_APP_ID, "app-7");
        intent.putExtra(AuthorActivity.EXTRA_PACKAGE_NAME, CALLER);
        intent.putExtra(AuthorActivity.EXTRA_PACKAGE_SIGN, sign);
        intent.putExtra(AuthorActivity.EXTRA_SHOW_LOGIN, showLogin);
        return intent;
    }

    private static void signIn() {
        Account.getInstance().setAccountInfo("Reader", "", null, "u100", "1", "session-1", "token-1", "");
    }

    @Test
    public void theLoginAndAuthorizationScreensAreDeclared() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PluginRely.login(host);
        Intent login = Shadows.shadowOf(host).getNextStartedActivity();
        assertNotNull(host.getPackageManager().resolveActivity(login, 0));
        // Other apps reach the authorization screen, so it is exported.
        assertTrue(host.getPackageManager().resolveActivity(ask("sig", true), 0).activityInfo.exported);
    }

    @Test
    public void aSignedInUserHandsTheServersCodeToTheCallingApp() throws Exception {
        signIn();
        AuthorActivity activity = Robolectric.buildActivity(AuthorActivity.class, ask("sig", true)).setup().get();
        assertEquals("Caller App", ((TextView) activity.findViewById(R.id.tex_author_app_name)).getText().toString());
        assertEquals("Reader", ((TextView) activity.findViewById(R.id.tex_account_nick)).getText().toString());
        await(() -> !asked.isEmpty());
        assertTrue(asked.get(0), asked.get(0).startsWith("/zyuc/api/account_authopen_code ")
                && asked.get(0).contains("app_id=app-7") && asked.get(0).contains("session_id=session-1")
                && asked.get(0).contains("sign="));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(25);
            idle();
        }
        // The code is there, but only the user's consent ends the screen, however long the user takes.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(activity.isFinishing());
        assertFalse(AccountService.initialized);

        activity.findViewById(R.id.btn_author_submit).performClick();
        // (The answer is taken on the main thread, whenever it arrives.)
        await(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertTrue(AccountService.initialized);
        assertEquals("code-1", AccountService.tokenCache.get("app-7").getToken());
        assertEquals("token-1", AccountService.tokenCache.get("app-7").getUid());
    }

    @Test
    public void withoutTheAppFlagTheAppGetsTheServersAccessToken() throws Exception {
        signIn();
        answer("account_authopen_token", "{\"code\":0,\"msg\":\"\",\"body\":{\"open_uid\":\"open-1\",\"access_token\":\"access-1\",\"expires_in\":7200}}");
        Intent intent = ask("sig", true);
        intent.putExtra(AuthorActivity.EXTRA_AUTH_FLAG, AuthorActivity.FLAG_NONE);
        AuthorActivity activity = Robolectric.buildActivity(AuthorActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_author_submit).performClick();
        await(activity::isFinishing);
        // Asked over the https channel, signed with the app's package and signature.
        assertTrue(asked.get(0), asked.get(0).startsWith("/zyuc/api/account_authopen_token ")
                && asked.get(0).contains("package_name=" + CALLER) && asked.get(0).contains("package_hash=sig"));
        assertTrue(AccountService.initialized);
        assertEquals("access-1", AccountService.tokenCache.get("app-7").getToken());
        assertEquals("token-1", AccountService.tokenCache.get("app-7").getUid());
    }

    @Test
    public void aBadRequestOrASignedOutUserIsRefusedAtOnce() {
        signIn();
        AuthorActivity unsigned = Robolectric.buildActivity(AuthorActivity.class, ask(null, true)).setup().get();
        assertTrue(unsigned.isFinishing());
        assertFalse(AccountService.initialized);
        assertTrue(asked.isEmpty());

        Account.getInstance().setAccountInfo("", "", null, "", null, "", "", "");
        AuthorActivity signedOut = Robolectric.buildActivity(AuthorActivity.class, ask("sig", false)).setup().get();
        assertTrue(signedOut.isFinishing());
        assertFalse(AccountService.initialized);
        assertNull(AccountService.tokenCache.get("app-7"));
        assertNull(Shadows.shadowOf(signedOut).getNextStartedActivity());
    }

    @Test
    public void anExpiredSessionAsksForALoginAndACancelledLoginRefuses() throws Exception {
        signIn();
        answer("account_authopen_code", "{\"code\":6,\"msg\":\"session expired\"}");
        ActivityController<AuthorActivity> controller = Robolectric.buildActivity(AuthorActivity.class, ask("sig", true)).setup();
        AuthorActivity activity = controller.get();
        await(() -> Shadows.shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent login = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LauncherByType.OpenAuthor, login.getSerializableExtra(LoginActivity.EXTRA_LAUNCHER_BY));
        assertFalse(activity.isFinishing());

        Shadows.shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertFalse(AccountService.initialized);
        assertNull(AccountService.tokenCache.get("app-7"));
    }
}
