package com.ap.android.trunk.sdk.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.ConfigLoader;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.debug.receiver.DebugReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The core debug receiver's commands (DebugUtils registers it in debug mode, see DebugModeTest): "log" switches the
 * SDK's log, "display" shows a config in a window over the screen (asking for the overlay permission first); the
 * window's layout ap_core_sdk_config was missing and the window showed the config object's name, not its JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugCommandsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Context oldContext = ReflectionHelpers.getStaticField(APCore.class, "appContext");

    /** The receiver's 500 ms guard is static: a command of the next test right after ours is no repeat of it. */
    @After
    public void forgetLastCommand() {
        DebugReceiver.lastReceiveTime = 0;
        ReflectionHelpers.setStaticField(APCore.class, "appContext", oldContext);
        ConfigLoader.reset();
    }

    /** The receiver takes one command per 500 ms of the wall clock. */
    private void send(String command) throws InterruptedException {
        Thread.sleep(600);
        app.sendBroadcast(new Intent(app.getPackageName(), Uri.parse(command)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View byName(View root, String name) {
        return root.findViewById(IdentifierGetter.getIDIdentifier(app, name));
    }

    @Test
    public void logAndDisplayCommands() throws Exception {
        ReflectionHelpers.setStaticField(APCore.class, "appContext", app);
        app.getSharedPreferences("ap_configs", Context.MODE_PRIVATE).edit()
                .putString("CoreConfig", new JSONObject().put("debug", 1).toString()).commit();
        ConfigLoader.reset();
        DebugUtils.registerCoreDebugReceiver();
        boolean logOn = LogUtils.isDebug();
        try {
            send("log://true");
            assertTrue(LogUtils.isDebug());
            send("log://false");
            assertFalse(LogUtils.isDebug());
        } finally {
            LogUtils.logSwitch(logOn);
        }

        ShadowSettings.setCanDrawOverlays(false);
        send("display://CoreConfig");
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        send("display://CoreConfig");
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(windowManager);
        List<View> shown = windows.getViews();
        View window = shown.get(shown.size() - 1);
        assertEquals("CoreConfig", ((TextView) byName(window, "ap_sdk_titleView")).getText().toString());
        assertEquals("{\"debug\":1}", ((TextView) byName(window, "ap_sdk_textView")).getText().toString());
        byName(window, "ap_sdk_textView").performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("{\"debug\":1}", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        byName(window, "ap_sdk_closeBtn").performClick();
        assertFalse(windows.getViews().contains(window));
    }
}
