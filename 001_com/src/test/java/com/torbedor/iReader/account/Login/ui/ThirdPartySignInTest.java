package com.torbedor.iReader.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvadex.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountServerTest;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import signin.VendorSignIn;

/** A sign-in through a vendor's app (the login row's QQ): the vendor's authorization signs in at the account server. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest extends AccountServerTest {
    private final String oldPlatformLogin = URL.URL_ACCOUNT_K12_PLATFORM_LOGIN;

    @After
    public void putBack() {
        URL.URL_ACCOUNT_K12_PLATFORM_LOGIN = oldPlatformLogin;
        VendorSignIn.setAuthorization("qq", null, null);
    }

    @Test
    public void qqsAuthorizationSignsInWithTheAccountTheServerAnswers() throws Exception {
        URL.URL_ACCOUNT_K12_PLATFORM_LOGIN = URL.URL_BASE_PHP + "/zyuc/api/account_k12_platform_login";
        answer("account_k12_platform_login", "{\"code\":0,\"msg\":\"\",\"body\":{\"userName\":\"qq7301\",\"token\":\"t-qq\","
                + "\"regType\":\"qq\",\"usrMsg\":\"{\\\"nick\\\":\\\"QQ Reader\\\"}\"}}");
        // QQ on the device authorizes its user.
        VendorSignIn.setAuthorization("qq", "qq-open-7301", "qq-token");
        LoginActivity login = signInWithQQ();
        await(() -> Account.getInstance().isLogin());

        assertEquals(1, asked.stream().filter(a -> a.contains("account_k12_platform_login")).count());
        assertEquals("qq7301", Account.getInstance().getUserName());
        assertEquals("QQ Reader", Account.getInstance().getNickName());
        assertEquals("t-qq", Account.getInstance().getToken());
        // The login finish broadcast closes the login screen.
        await(login::isFinishing);
        assertTrue(login.isFinishing());
    }

    @Test
    public void aLoginTheServerRefusesKeepsTheUserOut() throws Exception {
        URL.URL_ACCOUNT_K12_PLATFORM_LOGIN = URL.URL_BASE_PHP + "/zyuc/api/account_k12_platform_login";
        answer("account_k12_platform_login", "{\"code\":30002,\"msg\":\"授权已失效\"}");
        VendorSignIn.setAuthorization("qq", "qq-open-7302", "expired-token");
        LoginActivity login = signInWithQQ();
        await(() -> "授权已失效".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("授权已失效", ShadowToast.getTextOfLatestToast());
        assertFalse(Account.getInstance().isLogin());
        assertFalse(login.isFinishing());
    }

    /** The login screen's row under the WeChat page offers the phone and QQ; QQ, once the agreement is confirmed, signs in. */
    private static LoginActivity signInWithQQ() throws InterruptedException {
        LoginActivity login = openLogin();
        LoginFragment fragment = (LoginFragment) login.getCoverFragmentManager().getTopFragment();

        // Taps closer than 500 ms are dropped.
        MultiPlatformLogin row = fragment.getView().findViewById(R.ResourceIds.login_multi_platform);
        Thread.sleep(550);
        idle();
        View qq = ((RecyclerView) row.getChildAt(0)).findViewHolderForAdapterPosition(1).itemView;
        qq.performClick();
        idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        Thread.sleep(550);
        privacy.findViewById(R.id.Id_dialog_btn_right).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return login;
    }
}
