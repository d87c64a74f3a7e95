package com.torbedor.iReader.task.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The red envelope dialog: showing it reports its video entrance (ADEvent), its texts come from the ad plugin, and a
 * video closed without the plugin's reward closes the dialog with nothing to exchange.
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeVideoTest {

    @After
    public void tearDown() {
        ProxyFactory.register(AdProxy.class, null);
    }

    @Test
    public void reportsItsEntranceAndClosesOnAVideoWithoutReward() throws Exception {
        final List<Bundle> commands = new ArrayList<>();
        final List<Callback> callbacks = new ArrayList<>();
        ProxyFactory.register(AdProxy.class, new AdProxy() {
            @Override
            public Bundle transact(Bundle params, Callback callback) {
                commands.add(params);
                callbacks.add(callback);
                Bundle reply = new Bundle();
                reply.putBoolean("param_is_show_video", true);
                reply.putString("param_get_text", "翻倍领取红包");
                return reply;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RedEnvelopeDialog dialog = new RedEnvelopeDialog(activity, "88");
        final int[] startFinish = new int[2];
        dialog.setListener(new RedEnvelopeDialog.RewardListener() {
            @Override
            public void onStart() {
                startFinish[0]++;
            }

            @Override
            public void onFinish() {
                startFinish[1]++;
            }
        });
        dialog.setEventParams("阅读页", "章末", "READ_RED_PKG");
        dialog.show();
        Bundle entrance = commands.get(commands.size() - 1);
        assertEquals("video_envent_entrance", entrance.getString("transact_command"));
        assertEquals("READ_RED_PKG", entrance.getString("param_video_entrance"));
        TextView button = dialog.findViewById(R.ResourceIds.Id_red_envelopes_video_btn);
        assertEquals("翻倍\n领取", button.getText().toString());
        assertEquals("88", ((TextView) dialog.findViewById(R.ResourceIds.Id_gold_num)).getText().toString());

        Thread.sleep(600);
        button.performClick();
        Bundle show = commands.get(commands.size() - 1);
        assertEquals("show_video", show.getString("transact_command"));
        assertEquals("VIDEO_RED_PKG", show.getString("param_video_tactic_pos"));
        assertEquals("READ_RED_PKG", show.getString("param_source"));
        assertEquals(1, startFinish[0]);

        Bundle dismiss = new Bundle();
        dismiss.putString("video_callback_type", "param_video_callback_dismiss");
        callbacks.get(callbacks.size() - 1).onReply(dismiss);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(1, startFinish[1]);
    }
}
