package com.torbedor.iReader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.app.account.api.IAccountKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The account module's start on a device without an account: it registers one with the account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountFetcherTest extends AccountServerTest {

    @Before
    public void noAccount() {
        // No account left by other tests.
        Account.getInstance().setAccountInfo("", "", null, "", "", "", "", "");
    }

    private void askAgain() throws Exception {
        // Requests closer than 5 s are dropped (the application's own start asked the default server just now).
        java.lang.reflect.Field last = AccountFetcher.class.getDeclaredField("lastRefreshTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        IAccountKt.account().init();
    }

    /** Waits until the fetcher handled its n-th unusable answer: it reports each as lost user info. */
    private void handled(long n) throws InterruptedException {
        await(() -> lost() == n);
        assertEquals(n, lost());
    }

    private static long lost() {
        return ShadowLog.getLogs().stream().filter(log -> String.valueOf(log.msg).contains("user_info_lost")).count();
    }

    private void settle() throws InterruptedException {
        Thread.sleep(100);
        idle();
    }

    @Test
    public void startWithoutAccountRegistersOne() throws Exception {
        // A refused answer, and one without the register type, give no account.
        answer("account_k12_regist", "{\"code\":40001,\"msg\":\"refused\"}");
        askAgain();
        await(() -> asked.size() == 1);
        handled(1);
        assertEquals("", Account.getInstance().getUserName());
        answer("account_k12_regist", "{\"code\":0,\"body\":{\"name\":\"j2\"}}");
        askAgain();
        await(() -> asked.size() == 2);
        handled(2);
        assertEquals("", Account.getInstance().getUserName());

        answer("account_k12_regist", "{\"code\":0,\"body\":{\"name\":\"j10086\",\"regType\":\"3\",\"zyeId\":\"z-1\"}}");
        askAgain();
        await(() -> Account.getInstance().hasUser());
        assertEquals(3, asked.size());
        assertTrue(asked.get(2), asked.get(2).startsWith("/zyuc/api/account_k12_regist ")
                && asked.get(2).contains("channelId=") && asked.get(2).contains("sign="));
        assertEquals("j10086", Account.getInstance().getUserName());
        // Kept for the next start, which reads the account from its file.
        assertTrue(String.valueOf(com.torbedor.iReader.tools.FILE.read(Account.getInstance().getFilePath())).contains("\"userName\":\"j10086\""));
        // A registered device account is no sign-in.
        assertTrue(!Account.getInstance().isLogin());

        // With an account the start asks nothing.
        askAgain();
        settle();
        assertEquals(3, asked.size());
    }
}
