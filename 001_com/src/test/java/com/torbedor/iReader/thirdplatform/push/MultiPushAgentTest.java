package com.torbedor.iReader.thirdplatform.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torbedor.iReader.plugin.PluginRely;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** The push agents: the first platform registers and its token is bound on the app's server (on this machine). */
@RunWith(RobolectricTestRunner.class)
public class MultiPushAgentTest extends PushServerTest {
    @Test
    public void registersAfterConsentThenBindsTheTokenOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The agent is a process-wide singleton: a start with consent in an earlier test may have bound already.
        MultiPushAgent.getInstance().resetAliasState();
        PluginRely.setAllowPrivacyAndAgreement(true);
        MultiPushAgent.getInstance().register(app);
        assertEquals("oppo", MultiPushAgent.getInstance().getPlatformName());
        assertEquals("oppo", PushManager.getInstance().getPushPlatform());
        String sent = bodies.poll(10, TimeUnit.SECONDS);
        assertTrue(sent, sent.contains("platform=oppo"));

        // Once bound, binding again is skipped until another agent takes over.
        for (int i = 0; i < 500 && !ReflectionHelpers.<Boolean>getField(MultiPushAgent.getInstance(), "blocked"); i++) {
            Thread.sleep(20);
        }
        MultiPushAgent.getInstance().bindAccount(app, "reader1");
        assertNull(bodies.poll(500, TimeUnit.MILLISECONDS));

        // A platform that falls back hands over: the new agent registers and its token is bound.
        MultiPushAgent.getInstance().switchAgent(new HuaweiPushAgent("hms-token"));
        assertEquals("huawei", PushManager.getInstance().getPushPlatform());
        sent = bodies.poll(10, TimeUnit.SECONDS);
        assertTrue(sent, sent.contains("platform=huawei") && sent.contains("token=hms-token"));
    }

    @Test
    public void noRegistrationBeforeConsent() throws Exception {
        MultiPushAgent.getInstance().resetAliasState();
        PluginRely.setAllowPrivacyAndAgreement(false);
        MultiPushAgent.getInstance().register(RuntimeEnvironment.getApplication());
        assertNull(bodies.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void honorServiceTokenSwitchesToHonor() throws Exception {
        PluginRely.setAllowPrivacyAndAgreement(true);
        com.torbedor.iReader.thirdplatform.push.service.SubHonorMessageService service =
                org.robolectric.Robolectric.buildService(com.torbedor.iReader.thirdplatform.push.service.SubHonorMessageService.class).create().get();
        service.onNewToken("");
        assertTrue(!"honor".equals(PushManager.getInstance().getPushPlatform()));
        service.onNewToken("honor-token");
        assertEquals("honor", PushManager.getInstance().getPushPlatform());
        String sent = bodies.poll(10, TimeUnit.SECONDS);
        assertTrue(sent, sent.contains("platform=honor") && sent.contains("token=honor-token"));
    }
}
