package com.torbedor.iReader.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorvadex.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicInteger;

/** The WeChat page's close button: the login screen closes and what waited for the login is dropped. */
@RunWith(RobolectricTestRunner.class)
public class LoginCloseTest {
    private String device;

    @Before
    public void signOut() {
        device = Account.getInstance().getUserName();
        Account.getInstance().setAccountInfo("", "", null, device, null, "", "", "");
    }

    @After
    public void restore() {
        Account.getInstance().setAccountInfo("", "", null, device, null, "", "", "");
    }

    @Test
    public void closeButtonEndsTheLoginAndALaterLoginDoesNotRunWhatWaited() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger ran = new AtomicInteger();
        AccountHelper.checkLogin(host, ran::incrementAndGet);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((LoginFragment) login.getCoverFragmentManager().getTopFragment()).isLoginPage());

        // The screen closes (it took away only its login page and stayed, blank).
        login.findViewById(R.id.default_login_wx_close_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());

        // A login made later (from another screen) does not run the action the closed login was opened for.
        Account.getInstance().setAccountInfo("reader", "", null, "u100", "1", "session-1", "token-1", "");
        AccountHelper.handleLoginResult(true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ran.get());
    }
}
