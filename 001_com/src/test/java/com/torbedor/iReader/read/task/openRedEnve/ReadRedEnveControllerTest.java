package com.torbedor.iReader.read.task.openRedEnve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.task.read.ReadTaskOpenRedEnveProgressLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The reader's red envelope controller: it offers envelopes only to a user with a withdrawal tier who has not claimed
 * all of today's; its claim dialog keeps the float from offering another; a claim's envelopes fly to the float and
 * leave the cash balance there.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadRedEnveControllerTest {

    @After
    public void dropTierAndClaims() {
        SPHelperTemp.getInstance().remove(RedEnveHelper.userScopedKey("sp_key_open_red_envelope_ti_xian_dang_wei"));
        String claimed = RedEnveHelper.userScopedKey("sp_key_open_red_envelope_award_complete");
        SPHelper.getInstance().remove(claimed);
        SPHelper.getInstance().remove(claimed + "_time");
    }

    @Test
    public void offeredOnlyWithATierAndWhileTodaysAreNotAllClaimed() {
        ReadRedEnveController controller = new ReadRedEnveController();
        assertFalse(controller.isRedEnveAvailable());
        SPHelperTemp.getInstance().setString(RedEnveHelper.userScopedKey("sp_key_open_red_envelope_ti_xian_dang_wei"), "30");
        assertTrue(controller.isRedEnveAvailable());
        AdUtil.setTodayEvent(RedEnveHelper.userScopedKey("sp_key_open_red_envelope_award_complete"), "true");
        assertFalse(controller.isRedEnveAvailable());
    }

    @Test
    public void claimDialogHoldsTheFloatAndTheEnvelopesLeaveTheBalance() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ReadTaskOpenRedEnveProgressLayout layout = new ReadTaskOpenRedEnveProgressLayout(activity);
        container.addView(layout);
        ReadRedEnveController controller = new ReadRedEnveController();
        controller.setContainer(container);
        controller.setProgressLayout(layout);
        OpenRedEnve config = new OpenRedEnve();
        config.setProgress(2);
        controller.setOpenRedEnve(config);
        layout.setData(config);
        assertTrue(layout.canOpenRedEnve());

        controller.showDialog(activity, 8.5f, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.rewardDialog.isShowing());
        assertFalse(layout.canOpenRedEnve());
        controller.rewardDialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(layout.canOpenRedEnve());

        Reward reward = new Reward();
        reward.setCount(3);
        controller.playEnvelopeAnimations(reward, 3, 150);
        assertEquals(5, container.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, container.getChildCount());
        TextView balance = (TextView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("1.5", balance.getText().toString());
        assertTrue(layout.canOpenRedEnve());
    }
}
