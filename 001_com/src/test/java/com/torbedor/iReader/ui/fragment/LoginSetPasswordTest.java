package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorvadex.account.Login.ui.LoginActivity;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountServerTest;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.ui.view.DeleteEditText;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A code login whose account has no password yet leads to the set-password page (LoginSetpwdPresenter). */
@RunWith(RobolectricTestRunner.class)
public class LoginSetPasswordTest extends AccountServerTest {

    @After
    public void forgetTheLoginStep() {
        SPHelper.getInstance().remove("login_flow_step");
    }

    @Test
    public void codeLoginWithoutPasswordSetsOneThenCloses() throws Exception {
        answer("account_k12_phonenum_login", "{\"code\":0,\"msg\":\"\",\"body\":{\"userName\":\"u-setpwd\",\"nickName\":\"New\","
                + "\"sessionId\":\"s-2\",\"token\":\"t-2\",\"hasPwd\":false}}");
        LoginActivity login = openLogin();
        LoginViewPcode pcode = openPhonePage(login);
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
}
