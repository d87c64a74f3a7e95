/*
 * Shows a 6-second notice near the top of the screen for a week task, built from a JSON object
 * whose "ext" block holds title, desc, btn, jumpType and jumpUrl. canShowDialog reads a
 * per-position show count from ActionCountDb and returns true once it reaches a threshold.
 * bindData fills the views, but refuses while another global dialog is flagged or when the data or
 * "ext" is missing. show raises the shared GlobalFieldRely flag and reports an exposure, and
 * onDismiss clears the flag. Tapping the body follows jumpUrl, while tapping close or dragging the
 * notice away reports the click with its own button label.
 */
package sudu.weektask;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.ActionCountDb;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.NotifyDialogView;
import com.torbedor.iReader.ui.view.widget.dialog.NotifyDialog;

import org.json.JSONObject;

public class WeekTaskNotifyDialog extends NotifyDialog implements View.OnClickListener {

    /**
     * The position is appended to form the counter key, e.g. position 3 gives
     * "week_task_notify_dialog_show_3".
     */
    public static final String SHOW_COUNT_KEY_PREFIX = "week_task_notify_dialog_show_";
    private NotifyDialogView dialogView;
    private JSONObject data;
    private int position;

    public WeekTaskNotifyDialog(@NonNull Activity context) {
        super(context);
        setupView(context);
    }

    /**
     * Opens the route from the current foreground activity rather than the dialog's own context,
     * with "newActivity" set to true.
     */
    private void startJumpActivity(String jumpUrl) {
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("newActivity", true);
        PluginRely.startActivityOrFragment(PluginRely.getCurrActivity(), jumpUrl, mBundle);
    }

    /**
     * Worked case: in the first branch one show within the window returns false and two return
     * true; in the other branch a single recorded show already returns true.
     */
    public static boolean canShowDialog(int position) {
        // Channel 124002 counts the shows of the last five minutes, other channels count all shows
        if ("124002".equals(Device.CHANNEL_ID)) {
            ActionCountDb countDb = ActionCountDb.getInstance();
            String key = SHOW_COUNT_KEY_PREFIX + position;
            // Server time is preferred over phone time when available; 300000 ms is the
            // five-minute window.
            long targetDayTimeMs = Util.getServerTimeOrPhoneTime() - 300000L;
            int count = countDb.getCountSince(key, targetDayTimeMs);
            if (count >= 2) {
                return true;
            }
        } else {
            int count = ActionCountDb.getInstance().getCount(SHOW_COUNT_KEY_PREFIX + position);
            if (count >= 1) {
                return true;
            }
        }

        return false;

    }

    /**
     * A negative index means jumpUrl names no tab, and in that case nothing happens; nothing
     * happens either when there is no current activity.
     */
    private void jumpToTab(String jumpUrl) {
        int index = MineRely.parseTabIndex(jumpUrl);
        if (index >= 0 && PluginRely.getCurrActivity() != null) {
            PluginRely.jumpToMainPage(PluginRely.getCurrActivity(), index);
        }
    }

    private void setupView(Context context) {
        NotifyDialogView dialogView = new NotifyDialogView(context);
        dialogView.bindClose(true, this);
        dialogView.setOnClickListener(this);
        setContentView(dialogView);
        this.dialogView = dialogView;
        // The notice lasts 6000 ms and sits 10dp below the status bar.
        setDuration(6000);
        setOffset(PluginRely.getStatusBarHeight() + Util.dipToPixel(context, 10));
    }

    /**
     * Returns silently when no data or no "ext" is bound. position is built as showName plus "_"
     * plus the index, e.g. showName "week" at index 2 gives "week_2".
     */
    public void reportItemExposure() {
        if (data == null) {
            return;
        }

        JSONObject extJson = data.optJSONObject("ext");
        if (extJson == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("block", "item");
            jsonObject.put("position", data.optString("showName") + "_" + position);
            jsonObject.put("position_number", position);
            jsonObject.put("content", extJson.optString("title"));
            MineRely.sensorsTrack("get_Item", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same fields as the exposure event plus the button label, which tells body taps,
     * close taps and drag dismissals apart.
     */
    public void reportItemClick(String button) {
        if (data == null) {
            return;
        }

        JSONObject extJson = data.optJSONObject("ext");
        if (extJson == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("block", "item");
            jsonObject.put("position", data.optString("showName") + "_" + position);
            jsonObject.put("position_number", position);
            jsonObject.put("content", extJson.optString("title"));
            jsonObject.put("button", button);
            MineRely.sensorsTrack("click_Item", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * position and data are stored before the "ext" check, so a false result can still replace
     * earlier values. The method returns true only after the title, description and button text
     * are filled, and the caller should show the dialog only then.
     */
    public boolean bindData(int position, JSONObject data) {
        boolean isShowingGlobalDialog = GlobalFieldRely.isShowingGlobalDialog;
        if (isShowingGlobalDialog) {
            return false;
        }

        if (data == null) {
            return false;
        }
        this.position = position;
        this.data = data;

        JSONObject extJson = data.optJSONObject("ext");
        if (extJson == null) {
            return false;
        }
        dialogView.bindTitle(extJson.optString("title"));
        dialogView.bindDesc(extJson.optString("desc"));
        dialogView.bindBtn(extJson.optString("btn"), null);

        return true;

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A rapid repeat tap is tracked but performs no navigation or dismissal.
        if (PluginRely.inQuickClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == dialogView) {
            JSONObject extJson = this.data.optJSONObject("ext");
            if (extJson == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            int jumpType = extJson.optInt("jumpType");
            // Any other jumpType, including a missing one, which optInt reads as 0, navigates
            // nowhere but still dismisses the notice and reports the tap.
            switch (jumpType) {
                case 1:
                    startJumpActivity(extJson.optString("jumpUrl"));
                    break;
                case 2:
                    jumpToTab(extJson.optString("jumpUrl"));
                    break;
            }
            // data stays set after dismiss, so the click report that follows still finds its
            // fields.
            dismiss();
            reportItemClick("跳转按钮");
        } else if (v == dialogView.getCloseView()) {
            dismiss();
            reportItemClick("点击关闭");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        GlobalFieldRely.isShowingGlobalDialog = false;
    }

    @Override
    public void onDragToDismiss(float distance) {
        // Drag dismissal is reported through the same click event, labelled as a swipe close.
        super.onDragToDismiss(distance);
        reportItemClick("滑动关闭");
    }

    @Override
    public void show() {
        super.show();
        // The flag is raised only after the window is shown, and then the exposure is reported
        // with the currently bound data.
        GlobalFieldRely.isShowingGlobalDialog = true;
        reportItemExposure();
    }
}
