package com.torbedor.iReader.user;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;
import com.torbedor.iReader.user.model.NewGiftPopWindowInfo;
import com.torbedor.iReader.user.model.WelfareTaskInfoBean;
import com.torbedor.widge.ticker.TickerView;

/**
 * The new-user red packet's flow: its trace log, and the handler the gift popup's buttons hand
 * their taps to (RewardClickListener).
 */
public class NewUserLogger {
    private static final String TAG = "NewUser";

    public static void log(String message) {
        LOG.I(TAG, message);
    }

    /** Handles a tap on a button of the new-user gift popup, with the popup's state when it was built. */
    public interface NewGiftActionHandler {
        void onGiftClick(long id, boolean animate, TickerView ticker, NewGiftPopWindowInfo giftInfo, boolean flag, Activity activity,
                         FrameLayout container, ZYDialog dialog, WelfareTaskInfoBean taskInfo, View view);
    }

    private static final NewUserLogger INSTANCE = new NewUserLogger();

    public static NewUserLogger getInstance() {
        return INSTANCE;
    }

    /** The new-user red packet's state as last stored (NewUserStatusManager). */
    public State getState() {
        com.torbedor.iReader.user.model.NewUserStatusBean bean = NewUserStatusManager.getNewUserStatusBean();
        return new State(bean != null && bean.isRetentionDone());
    }

    public static final class State {
        /** The new-user red packet's retention step is done. */
        public final boolean retentionDone;

        State(boolean retentionDone) {
            this.retentionDone = retentionDone;
        }
    }

    /** The reader opened; toufang: the user came through an ad campaign's channel. */
    public void reportToufang(boolean toufang) {
        log("reader open, toufang=" + toufang);
    }

    public void logBookOpen(Activity activity, boolean toufang) {
        log("book open in " + (activity == null ? "-" : activity.getClass().getSimpleName()) + ", toufang=" + toufang);
    }
}
