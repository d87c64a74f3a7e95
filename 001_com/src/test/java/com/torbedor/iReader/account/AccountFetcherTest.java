package com.torbedor.iReader.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.app.account.api.IAccountKt;
import com.torbedor.iReader.plugin.MineRely;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The account module's start on a device without an account: it registers one with the account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountFetcherTest extends AccountServerTest {

    private final List<String> changes = new CopyOnWriteArrayList<>();
    private final IAccountChangeCallback announced = new IAccountChangeCallback() {
        public boolean onBeforeAccountChange(String oldName, String newName) { return true; }
        public boolean onAfterAccountChange(String oldName, String newName) { changes.add(newName); return true; }
    };

    @Before
    public void noAccount() {
        // No account left by other tests.
        Account.getInstance().setAccountInfo("", "", null, "", "", "", "", "");
        MineRely.addGlobalAccountChangeCallback(announced);
    }

    @After
    public void unregister() {
        MineRely.removeGlobalAccountChangeCallback(announced);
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
        // A refused answer, and one without the register type, give no account (each is asked
        // for again three times).
        answer("account_k12_regist", "{\"code\":40001,\"msg\":\"refused\"}");
        askAgain();
        await(() -> asked.size() == 4);
        handled(4);
        assertEquals("", Account.getInstance().getUserName());
        answer("account_k12_regist", "{\"code\":0,\"body\":{\"name\":\"j2\"}}");
        askAgain();
        await(() -> asked.size() == 8);
        handled(8);
        assertEquals("", Account.getInstance().getUserName());

        answer("account_k12_regist", "{\"code\":0,\"body\":{\"name\":\"j10086\",\"regType\":\"3\",\"zyeId\":\"z-1\"}}");
        askAgain();
        // the plugins hear the new account, and the requests name it and its register type
        // (the fetch thread writes the account file again, with the zyeId, after telling them)
        await(() -> !changes.isEmpty() && String.valueOf(com.torbedor.iReader.tools.FILE.read(Account.getInstance().getFilePath()))
                .contains("\"zyeId\":\"z-1\""));
        assertEquals(List.of("j10086"), changes);
        assertEquals("&usr=j10086&rgt=3", Account.getInstance().getLoginParams());
        assertEquals(9, asked.size());
        assertTrue(asked.get(8), asked.get(8).startsWith("/zyuc/api/account_k12_regist ")
                && asked.get(8).contains("channelId=") && asked.get(8).contains("sign="));
        assertEquals("j10086", Account.getInstance().getUserName());
        // Kept for the next start, which reads the account from its file.
        assertTrue(String.valueOf(com.torbedor.iReader.tools.FILE.read(Account.getInstance().getFilePath())).contains("\"userName\":\"j10086\""));
        // A registered device account is no sign-in.
        assertTrue(!Account.getInstance().isLogin());

        // With an account the start asks nothing.
        askAgain();
        settle();
        assertEquals(9, asked.size());
    }
}
