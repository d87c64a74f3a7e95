package com.torbedor.iReader.read.task.openRedEnve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.account.Account;
import com.vellelor.iReaderFree.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The reading red envelope: a logged-in reader watches the videos it asks for and then gets the reward; one who
 * logs in only now may not claim it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenRedEnvelopeDialogTest {
    private final List<String> events = new ArrayList<>();

    @After
    public void logOut() {
        Account.getInstance().updateAccount("", "", null, "", "", "", "", "");
    }

    private OpenRedEnvelopeDialog show(Activity activity, int required) {
        OpenRedEnvelopeDialog dialog = new OpenRedEnvelopeDialog(activity);
        dialog.setCallback(new RewardCallback() {
            @Override
            public void onGetReward() {
                events.add("reward");
            }

            @Override
            public void onWatchVideo() {
                events.add("video");
            }
        });
        dialog.setDismissListener(new DialogListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onDismiss(int resultCode) {
                events.add("dismiss " + resultCode);
            }
        });
        dialog.show();
        dialog.setRequiredCount(required);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void watchesTheVideosThenGetsTheReward() throws Exception {
        Account.getInstance().updateAccount("n", "", null, "reader1", "", "s1", "t1", "");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenRedEnvelopeDialog dialog = show(activity, 4);
        RecyclerView progress = dialog.findViewById(R.ResourceIds.rv_progress_count);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(4, progress.getAdapter().getItemCount());

        Thread.sleep(600);
        dialog.findViewById(R.ResourceIds.Id_withdraw_content_layout_thirty).performClick();
        for (int i = 0; i < 3; i++) {
            dialog.onWatchCompleted();
        }
        assertTrue(dialog.isShowing());
        dialog.onWatchCompleted();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("show", "video", "reward", "dismiss 0"), events);
    }

    @Test
    public void readerWhoLogsInNowMayNotClaim() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenRedEnvelopeDialog dialog = show(activity, 0);
        Thread.sleep(600);
        dialog.findViewById(R.ResourceIds.Id_withdraw_content_layout_thirty).performClick();
        assertEquals("com.dorvadex.account.Login.ui.LoginActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Account.getInstance().updateAccount("n", "", null, "reader2", "", "s2", "t2", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("show", "dismiss 1"), events);
    }

    @Test
    public void backKeyStopsTheButtonAnimation() {
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenRedEnvelopeDialog dialog = show(activity, 0);
        View button = dialog.findViewById(R.ResourceIds.Id_red_envelopes_bt);
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1f, button.getScaleX(), 0f);
    }
}
