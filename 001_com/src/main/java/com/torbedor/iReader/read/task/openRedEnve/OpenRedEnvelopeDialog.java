/*
 * Shows a modal reward envelope that asks the user to watch some number of videos, logging in
 * first if needed, before a reward is granted. The host sets the count, amount, callback and
 * dismiss listener, then shows the dialog. Each tap on the envelope goes through loginThenClaim
 * and claimReward, which either grants the reward at once or asks the callback to play a video.
 * The host reports each finished video through onWatchCompleted, which updates the button and
 * progress list and completes the reward when none remain. Between onCreate and dismissal the
 * dialog is registered as an account-change callback, which flags a login into a changed account.
 */
package com.torbedor.iReader.read.task.openRedEnve;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.NightShadowRelativeLayout;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.NoTopBottomSpaceTextView;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class OpenRedEnvelopeDialog extends Dialog implements View.OnClickListener, IAccountChangeCallback {

    private View rootView;

    private NightShadowRelativeLayout envelopeLayout;
    private TextView openButton;
    private RecyclerView progressList;
    private OpenRedEnveAdapter adapter;
    private NoTopBottomSpaceTextView coinCountText;
    private TextView titleText;
    private ImageView closeButton;

    /**
     * Reward amount shown in coinCountText; it is also put into the login bundle when the user
     * must log in first.
     */
    private float monthCoin;
    private ObjectAnimator buttonAnimator;
    /**
     * Number of videos the reward needs: 0 makes a tap grant the reward directly, and more than 3
     * shows the progress list.
     */
    private int requiredWatchCount;
    private RewardCallback callback;
    /**
     * Videos finished so far; it feeds the progress list adapter and is not reset by
     * setRequiredCount.
     */
    private int watchCount;
    /**
     * Passed to dismissListener on every dismissal; it stays 0 unless the post-login check finds a
     * changed account, which sets it to 1.
     */
    private int resultCode = 0;
    private DialogListener dismissListener;
    /**
     * Starts at the required count and drops by one per finished video; reaching 0 completes the
     * reward.
     */
    private int remainingWatchCount;

    /**
     * Set by onAfterAccountChange and read after login to decide whether the claim may go ahead;
     * nothing in this class sets it back to false.
     */
    private boolean accountMismatch;

    public OpenRedEnvelopeDialog(@NonNull Context context) {
        super(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        initView(context);
    }

    private void initView(Context context) {
        // Outside taps and the default cancel path are disabled; the key listener below handles
        // back so that closing still runs the dismiss listener.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        rootView = View.inflate(context, R.layout.dialog_video_ad_task_cash, null);

        envelopeLayout = ((NightShadowRelativeLayout) rootView.findViewById(R.ResourceIds.Id_withdraw_content_layout_thirty));
        envelopeLayout.setCorners(Util.dipToPixel(APP.getAppContext(), 12), 15);
        envelopeLayout.setBackgroundResource(R.drawable.bg_red_envelope);

        openButton = ((TextView) rootView.findViewById(R.ResourceIds.Id_red_envelopes_bt));
        openButton.getPaint().setFakeBoldText(true);

        progressList = ((RecyclerView) rootView.findViewById(R.ResourceIds.rv_progress_count));
        coinCountText = ((NoTopBottomSpaceTextView) rootView.findViewById(R.ResourceIds.Id_withdraw_coin_count));


        titleText = ((TextView) rootView.findViewById(R.ResourceIds.Id_withdraw_title_thirty_2));
        closeButton = ((ImageView) rootView.findViewById(R.ResourceIds.Id_withdraw_close));

        titleText.setText(PluginRely.getAppName());

        closeButton.setOnClickListener(this);
        envelopeLayout.setOnClickListener(this);

        if (PluginRely.getEnableNight()){
            Util.setNightModeImageResource(closeButton);
        }

        // On every dismissal the host gets resultCode, the global dialog flag is cleared, the
        // account callback added in onCreate is removed and the infinite pulse is stopped so it
        // does not keep running.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(resultCode);
                }
                GlobalFieldRely.isShowingGlobalDialog = false;
                MineRely.removeGlobalAccountChangeCallback(OpenRedEnvelopeDialog.this);
                if (buttonAnimator != null) {
                    buttonAnimator.cancel();
                }
            }
        });

        // The host is notified first, then the button pulse starts; a new animator is created on
        // each show.
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onShow();
                }
                startButtonAnimation();
            }
        });

        // Back dismisses and consumes the key; every other key falls through to default handling.
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A logged-in user claims at once. Otherwise the login screen is opened, and the Runnable
     * handed to it claims only if accountMismatch is still false; if it is true, resultCode
     * becomes 1 and the dialog closes without a reward.
     */
    private void loginThenClaim() {
        if (PluginRely.isLoginSuccess()) {
            claimReward();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("loginTriggerPosition", "");
            bundle.putFloat("newUser_red_envelope_month_coin", monthCoin);
            MineRely.login(APP.getCurrActivity(), bundle, new Runnable() {
                @Override
                public void run() {
                    if (!accountMismatch) {
                        claimReward();
                    } else {
                        LOG.I("", "您登录的账号不符合领取条件");
                        resultCode = 1;
                        dismiss();
                    }
                }
            }, null);
        }
    }

    /**
     * Does nothing until setCallback has supplied a callback. With no videos required the reward
     * completes immediately; otherwise the host is asked to play a video, and progress then
     * advances only through onWatchCompleted.
     */
    private void claimReward() {
        if (callback != null) {
            if (requiredWatchCount == 0) {
                onRewardComplete();
            } else {
                callback.onWatchVideo();
            }
        }
    }

    /**
     * Sends click_Window with the tapped button's text as content; any JSON or reporting exception
     * is swallowed so tracking cannot break the click.
     */
    private void trackClickEvent(String buttonText) {
        try {
            JSONObject object = new JSONObject();
            object.put("window_name", "");
            object.put("page", "");
            object.put("page_type", "read");
            object.put("from_page", "");
            object.put("from_page_type", "read");
            object.put("content", buttonText);
            AdEventReporter.reportEvent("click_Window", object);
        } catch (Exception e) {
        }
    }

    /**
     * Same event fields as a click, without content, sent once per show.
     */
    private void trackPopWindow() {
        try {
            JSONObject object = new JSONObject();
            object.put("window_name", "");
            object.put("page", "");
            object.put("page_type", "read");
            object.put("from_page", "");
            object.put("from_page_type", "read");
            AdEventReporter.reportEvent("pop_window", object);
        } catch (Exception e) {
        }
    }

    /**
     * Scales the button 1.0, 0.9, 1.0, 0.9, 1.0 over 1600 ms, so each shrink or grow step takes
     * 400 ms. It repeats until cancelled by a click or by dismissal.
     */
    private void startButtonAnimation() {

        Keyframe Keyframe1 = Keyframe.ofFloat(0.00f, 1.00f);
        Keyframe Keyframe2 = Keyframe.ofFloat(0.25f, 0.90f);
        Keyframe Keyframe3 = Keyframe.ofFloat(0.50f, 1.00f);
        Keyframe Keyframe4 = Keyframe.ofFloat(0.75f, 0.90f);
        Keyframe Keyframe5 = Keyframe.ofFloat(1.00f, 1.00f);
        PropertyValuesHolder pvhSX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe1, Keyframe2, Keyframe3,Keyframe4,Keyframe5);
        PropertyValuesHolder pvhSY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe1, Keyframe2, Keyframe3,Keyframe4,Keyframe5);
        buttonAnimator = ObjectAnimator.ofPropertyValuesHolder(openButton, pvhSX, pvhSY);

        buttonAnimator.setDuration(1600);
        buttonAnimator.setInterpolator(new LinearInterpolator());
        buttonAnimator.setRepeatCount(ValueAnimator.INFINITE);
        buttonAnimator.start();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Rapid repeat taps are ignored, but they are still passed to the tracking helper, as on
        // the normal exit below.
        if (PluginRely.inQuickClick()){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // Any accepted click stops the pulse, and only a new show restarts it.
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
        if (v == closeButton) {
            dismiss();
            trackClickEvent("");
        } else if (v == envelopeLayout) {
            loginThenClaim();
            trackClickEvent(openButton.getText().toString());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is attached here rather than in the constructor. The account callback
        // added here is removed by the dismiss listener.
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        MineRely.addGlobalAccountChangeCallback(OpenRedEnvelopeDialog.this);
    }

    public void setCallback(RewardCallback callback) {
        this.callback = callback;
    }

    /**
     * Dismisses before handing out the reward, so the dismiss listener sees resultCode first.
     * Exceptions from either step are logged, not rethrown. Without a callback nothing happens,
     * not even dismissal.
     */
    public void onRewardComplete() {
        LOG.I("", "全部广告观看完成/开心收下");
        if (callback != null) {
            try {
                dismiss();
                callback.onGetReward();
            } catch (Exception e) {
                LOG.e(e);
            }
        }
    }

    public void setMonthCoin(float monthCoin) {
        this.monthCoin = monthCoin;
        // The pattern keeps at most two decimals and drops trailing zeros, so 12.5f shows as 12.5
        // and 3.0f as 3.
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        String formatText = decimalFormat.format(this.monthCoin);
        this.coinCountText.setText(formatText);
    }

    @Override
    public void show() {
        // The global flag is raised only after super.show, and the pop-window event is sent on
        // every show.
        super.show();
        GlobalFieldRely.isShowingGlobalDialog = true;
        trackPopWindow();
    }

    /**
     * Expects setRequiredCount to have set the counts. With 5 required, the third call leaves
     * watchCount 3 and remainingWatchCount 2, and the fifth call reaches 0 and completes the
     * reward. The list refreshes only if setRequiredCount built an adapter, that is, for more than
     * 3 videos.
     */
    public void onWatchCompleted() {
        watchCount++;
        remainingWatchCount--;
        if (adapter != null) {
            adapter.setData(OpenRedEnveAdapter.Companion.createItems(requiredWatchCount, watchCount));
            adapter.notifyDataSetChanged();
        }
        openButton.setText(String.format(APP.getString(R.string.open_red_enve_watch_count), remainingWatchCount));
        // Completion fires only when the count lands exactly on 0.
        if (remainingWatchCount == 0) {
            onRewardComplete();
        }
    }

    public void setRequiredCount(int requiredCount) {
        this.requiredWatchCount = requiredCount;
        remainingWatchCount = requiredCount;
        // With no videos to watch, the button loses both its text and its compound drawables.
        if (requiredCount == 0) {
            openButton.setText("");
            openButton.setCompoundDrawables(null, null, null, null);
        } else {
            openButton.setText(String.format(APP.getString(R.string.open_red_enve_watch_count), remainingWatchCount));
        }

        RelativeLayout.LayoutParams progressParams = (RelativeLayout.LayoutParams) progressList.getLayoutParams();
        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) openButton.getLayoutParams();
        // For more than 3 videos (for example 5), the list sits at the parent bottom and the
        // button 16dp above it. For 3 or fewer (for example 2), the button returns to the parent
        // bottom with a 56dp margin and the list is hidden. Each branch removes the other branch's
        // button rule, so the method can be called again with a different count.
        if (requiredCount > 3) {
            progressList.setVisibility(View.VISIBLE);
            adapter = new OpenRedEnveAdapter(requiredCount, 0);
            progressList.setLayoutManager(new LinearLayoutManager(APP.getAppContext(), LinearLayoutManager.HORIZONTAL, false));
            progressList.setAdapter(adapter);

            progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            buttonParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            buttonParams.addRule(RelativeLayout.ABOVE, R.ResourceIds.rv_progress_count);
            buttonParams.bottomMargin = Util.dipToPixel2(16);
        } else {
            buttonParams.removeRule(RelativeLayout.ABOVE);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            buttonParams.bottomMargin = Util.dipToPixel2(56);
            progressList.setVisibility(View.GONE);
        }
    }

    public void setDismissListener(DialogListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public boolean onBeforeAccountChange(String oldName, String newName) {
        return false;
    }

    /**
     * An empty old name also sets the flag, as does any new name that differs from the old one
     * ignoring case.
     */
    @Override
    public boolean onAfterAccountChange(String oldName, String newName) {
        // A login into a different account makes it ineligible for the reward
        if (TextUtils.isEmpty(oldName) || !oldName.equalsIgnoreCase(newName)) {
            accountMismatch = true;
        }
        return false;
    }
}
