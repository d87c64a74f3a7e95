package com.torbedor.iReader.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import com.dorvadex.account.Login.ui.LoginActivity;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountHelper;
import com.torbedor.iReader.account.AccountServerTest;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;
import com.torbedor.iReader.ui.view.DeleteEditText;
import com.vellelor.iReaderFree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;

/** The login screen PluginRely.login opens: a phone code login against the account server keeps the account. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest extends AccountServerTest {

    @Test
    public void phoneCodeLoginKeepsTheAccount() throws Exception {
        answer("account_k12_phonenum_login", "{\"code\":0,\"msg\":\"\",\"body\":{\"userName\":\"u1380013\",\"nickName\":\"Reader\","
                + "\"sessionId\":\"s-1\",\"token\":\"t-1\"}}");
        LoginActivity loginActivity = openLogin();
        LoginViewPcode pcode = openPhonePage(loginActivity);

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
        answer("account_k12_phonenum_login", "{\"code\":30001,\"msg\":\"验证码错误\"}");
        String before = Account.getInstance().getUserName();
        // Asked for by the reader's VIP order, which names where the login was asked for.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle trigger = new Bundle();
        trigger.putString("loginTriggerPosition", "vip-order");
        AccountHelper.checkLoginWithBundle(host, trigger, null, 0);
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, Shadows.shadowOf(host).getNextStartedActivity())
                .setup().get();
        idle();
        LoginViewPcode pcode = openPhonePage(loginActivity);
        ((DeleteEditText) pcode.findViewById(R.id.account_block_phonenum_login_name)).setText("13800138000");
        ((EditText) pcode.findViewById(R.id.account_block_phonenum_login_password)).setText("000000");
        pcode.findViewById(R.id.chb_agreement_policy).performClick();
        pcode.findViewById(R.id.Id_user_allow_check).performClick();
        pcode.findViewById(R.id.account_block_phonenum_login_submit).performClick();
        await(() -> asked.size() == 1);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(25);
            idle();
        }
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The server's refusal leaves the account as it was and the login screen open.
        assertEquals(before, Account.getInstance().getUserName());
        assertFalse(loginActivity.isFinishing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The failed login's toast is reported with the place the login was asked for.
        assertTrue(ShadowLog.getLogsForTag("SensorsData").stream()
                .anyMatch(item -> item.msg.startsWith("popup_Toast") && item.msg.contains("\"source_detail\":\"vip-order\"")));
    }

    @Test
    public void leavingAfterAskingACodeClosesTheScreenOnceConfirmed() throws Exception {
        answer("account_k12_pcode", "{\"code\":0,\"msg\":\"\"}");
        LoginActivity loginActivity = openLogin();
        LoginViewPcode pcode = openPhonePage(loginActivity);
        ((DeleteEditText) pcode.findViewById(R.id.account_block_phonenum_login_name)).setText("13800138000");
        pcode.findViewById(R.id.account_block_phonenum_login_getPcd).performClick();
        await(() -> asked.size() == 1);

        // Back asks first; "暂不登录" closes the screen (it took away only its login page and stayed, blank).
        loginActivity.onBackPressed();
        idle();
        assertFalse(loginActivity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(loginActivity.isFinishing());
    }
}
