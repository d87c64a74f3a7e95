package com.torbedor.iReader.account.Login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.dorvadex.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountServerTest;
import com.torbedor.iReader.ui.fragment.LoginFragment;
import com.torbedor.iReader.ui.view.DeleteEditText;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

/** A phone login the account server answers with 30054 (a new device): the verify page opens for the account's phone. */
@RunWith(RobolectricTestRunner.class)
public class NewDeviceVerifyTest extends AccountServerTest {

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
        // The first login meets a new device; the one from the verify page goes through.
        answer("account_k12_phonenum_login", "{\"code\":30054,\"msg\":\"需要验证手机\",\"body\":{\"phone\":\"13900139000\"}}",
                "{\"code\":0,\"msg\":\"\",\"body\":{\"userName\":\"u139\",\"nickName\":\"Verified\",\"sessionId\":\"s-9\",\"token\":\"t-9\"}}");
        LoginActivity activity = openLogin();
        LoginFragment login = (LoginFragment) activity.getCoverFragmentManager().getTopFragment();
        LoginViewPcode pcode = openPhonePage(activity);
        ((DeleteEditText) pcode.findViewById(R.id.account_block_phonenum_login_name)).setText("13900139000");
        submit(pcode, "111111");
        await(() -> activity.getCoverFragmentManager().getTopFragment() != login);

        // The verify page: its own code page for the phone the server named, which cannot be changed.
        LoginFragment verify = (LoginFragment) activity.getCoverFragmentManager().getTopFragment();
        assertNotSame(login, verify);
        idle();
        LoginViewPcode verifyCode = verify.getView().findViewById(R.ResourceIds.login_pcode);
        assertEquals("13900139000", verifyCode.getPhoneNumber());
        assertFalse(((DeleteEditText) verifyCode.findViewById(R.id.account_block_phonenum_login_name)).getEditText().isEnabled());
        assertEquals(View.VISIBLE, verify.getView().findViewById(R.ResourceIds.login_new_divice_tip).getVisibility());
        assertFalse(Account.getInstance().isLogin());

        // Its code goes to the server with the account's name; the account is kept and the login screen closes.
        submit(verifyCode, "222222");
        await(() -> "u139".equals(Account.getInstance().getUserName()));
        String sent = URLDecoder.decode(asked.get(1), "UTF-8");
        assertTrue(sent, sent.contains("phone=13900139000") && sent.contains("pCode=222222") && sent.contains("userName=13900139000"));
        assertEquals("t-9", Account.getInstance().getToken());
        assertTrue(String.valueOf(com.torbedor.iReader.tools.FILE.read(Account.getInstance().getFilePath())).contains("\"token\":\"t-9\""));
        assertTrue(activity.isFinishing());
    }
}
