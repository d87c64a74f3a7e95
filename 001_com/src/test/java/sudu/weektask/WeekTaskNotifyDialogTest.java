package sudu.weektask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.DB.ActionCountDb;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.vellelor.iReaderFree.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The week task banner: it binds only a notice with an "ext" part while no other global dialog shows, a tap on
 * it follows the notice's jump (here to the welfare tab), and the show limit counts the recorded shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekTaskNotifyDialogTest {

    @After
    public void reset() {
        GlobalFieldRely.isShowingGlobalDialog = false;
        Device.CHANNEL_ID = "100001";
    }

    @Test
    public void bindsShowsAndJumpsToTheTab() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeekTaskNotifyDialog dialog = new WeekTaskNotifyDialog(activity);
        JSONObject data = new JSONObject("{\"showName\":\"weekly\",\"ext\":{\"title\":\"T\",\"desc\":\"D\",\"btn\":\"Go\","
                + "\"jumpType\":2,\"jumpUrl\":\"welfare\"}}");
        assertFalse(dialog.bindData(1, new JSONObject("{\"showName\":\"weekly\"}")));
        GlobalFieldRely.isShowingGlobalDialog = true;
        assertFalse(dialog.bindData(1, data));
        GlobalFieldRely.isShowingGlobalDialog = false;
        assertTrue(dialog.bindData(1, data));

        dialog.show();
        assertTrue(GlobalFieldRely.isShowingGlobalDialog);
        TextView title = activity.findViewById(R.id.notify_dialog_title);
        assertEquals("T", title.getText().toString());

        // Taps within half a second of the last (PluginRely.inQuickClick, wall clock) are dropped, also another test's.
        Thread.sleep(600);
        ((android.view.View) title.getParent().getParent().getParent()).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(2, next.getIntExtra(MainTabFragment.KEY_TAB, -1));
        assertFalse(dialog.isShowing());
        assertFalse(GlobalFieldRely.isShowingGlobalDialog);
    }

    @Test
    public void aCancelledTouchStillLetsTheBannerGo() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeekTaskNotifyDialog dialog = new WeekTaskNotifyDialog(activity);
        assertTrue(dialog.bindData(1, new JSONObject("{\"showName\":\"weekly\",\"ext\":{\"title\":\"T\",\"desc\":\"D\"}}")));
        dialog.show();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // The down pauses the timeout; a parent then takes the gesture over and the banner gets a cancel.
        View banner = (View) activity.findViewById(R.id.notify_dialog_title).getParent().getParent().getParent();
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
        assertFalse(GlobalFieldRely.isShowingGlobalDialog);
    }

    @Test
    public void showLimitCountsTheRecordedShows() {
        assertFalse(WeekTaskNotifyDialog.canShowDialog(3));
        ActionCountDb.getInstance().increase(WeekTaskNotifyDialog.SHOW_COUNT_KEY_PREFIX + 3);
        // One show ever reaches the limit; another position is still free.
        assertTrue(WeekTaskNotifyDialog.canShowDialog(3));
        assertFalse(WeekTaskNotifyDialog.canShowDialog(4));

        // Channel 124002: two shows within five minutes.
        Device.CHANNEL_ID = "124002";
        assertFalse(WeekTaskNotifyDialog.canShowDialog(3));
        ActionCountDb.getInstance().increase(WeekTaskNotifyDialog.SHOW_COUNT_KEY_PREFIX + 3);
        assertTrue(WeekTaskNotifyDialog.canShowDialog(3));
    }
}
