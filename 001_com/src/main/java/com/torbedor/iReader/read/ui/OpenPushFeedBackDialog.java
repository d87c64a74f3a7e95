/*
 * Shows a modal feedback dialog after the user is asked to turn on push notifications, and reports
 * its exposure and button clicks as analytics events. The constructor inflates the layout and
 * wires the key and dismiss handlers, `onCreate` attaches the click listeners, and `show` raises
 * the global dialog flag and reports exposure. The right button only sets `isGotoSetPush` and
 * hands off to the listener. When the window next regains focus, the dialog dismisses itself and
 * reports the click together with the current notification permission. The listener must be set
 * before any click or dismiss, since every path calls it.
 */
package com.torbedor.iReader.read.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.manager.NotificationRemindManager;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

public class OpenPushFeedBackDialog extends Dialog implements View.OnClickListener {
    private View                            mRootView;
    private NightShadowLinearLayout         mLayout;
    private TextView                        rightButton;
    private TextView                        leftButton;
    private ImageView                       mCloseButton;
    /**
     * Set by the right button; checked in `onWindowFocusChanged` and cleared on dismiss, so the
     * focus-return handling runs once per press.
     */
    private boolean                         isGotoSetPush;
    private OpenPushDialogClickListener     mListener;

    // 埋点
    private boolean eventEnable;   //该页面是否需要埋点
    /**
     * Page name sent with every event; it is only set by `setEventParams`, which also enables
     * reporting.
     */
    private String  event_page;

    public OpenPushFeedBackDialog(@NonNull Context context) {
        super(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        init(context);
    }

    private void init(Context ctx) {
        mRootView = View.inflate(ctx, R.layout.dialog_open_push_feedback, null);
        mLayout = mRootView.findViewById(R.ResourceIds.open_push_layout);
        mLayout.setCorners(Util.dipToPixel(APP.getResources(), 10), 15);
        leftButton = mRootView.findViewById(R.ResourceIds.Id_left_btn);
        rightButton = mRootView.findViewById(R.ResourceIds.Id_right_btn);
        mCloseButton = mRootView.findViewById(R.ResourceIds.open_push_close);

        // Consuming the back key, together with disabling outside touches, leaves the buttons as
        // the only way to close the dialog.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        setCanceledOnTouchOutside(false);
        // Clears the global showing flag set in `show` and the pending right-button state, then
        // informs the listener, whichever button caused the dismiss.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                GlobalFieldRely.isShowingGlobalDialog = false;
                isGotoSetPush = false;
                mListener.onDismiss();
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Close reports its click and dismisses itself. Left reports and leaves closing to the
        // listener. Right reports nothing here; its event is sent from `onWindowFocusChanged` once
        // the permission result is known.
        if (v == mCloseButton) {
            onClickEvent("关闭");
            dismiss();
        }
        if (v == leftButton) {
            onClickEvent("我再看看");
            mListener.onLeftClick();
        }
        if (v == rightButton) {
            isGotoSetPush = true;
            mListener.onRightClick();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mRootView);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
    }

    public void setOpenPushDialogClickListener(OpenPushDialogClickListener listener) {
        mListener = listener;
    }

    public interface OpenPushDialogClickListener {
        void onLeftClick();

        void onRightClick();

        void onDismiss();
    }

    @Override
    public void show() {
        super.show();
        GlobalFieldRely.isShowingGlobalDialog = true;
        if (PluginRely.getEnableNight()) {
            Util.setNightModeImageResource(mCloseButton);
        } else {
            // In day mode the close icon is reset to the normal drawable, so reusing the dialog
            // after a night-mode showing restores it.
            mCloseButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_common_dialog_close));
        }
        //埋点
        onExpose();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only after a right-button press, when focus comes back to this window. The dismiss
        // is posted so it runs after this callback returns, which means the event below is
        // reported first, with the permission read at that moment.
        if (hasFocus && isGotoSetPush) {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            //点击之后判断权限
            boolean isPermission = NotificationRemindManager.isNotificationEnabled(getContext());
            //埋点
            onClickEvent("立即开启", isPermission);
        }
    }

    //曝光
    public void onExpose() {
        // Nothing is sent unless `setEventParams` was called before `show`.
        if (!eventEnable) {
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("page", event_page);
            jo.put("block", "弹窗");
            jo.put("position", "反馈页");
            jo.put("content", "通知授权-反馈");
            MineRely.sensorsTrack("popup_Window", jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //点击
    public void onClickEvent(String button) {
        onClickEvent(button, false);
    }

    public void onClickEvent(String button, boolean permission) {
        if (!eventEnable) {
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("page", event_page);
            jo.put("block", "弹窗");
            jo.put("position", "反馈页");
            jo.put("content", "通知授权-反馈");
            jo.put("button", button);
            // Only the button labelled 立即开启 carries a result field, which is success or fail
            // according to the permission flag; other labels always pass false and get no result.
            if ("立即开启".equals(button)) {
                if (permission) {
                    jo.put("result", "success");
                } else {
                    jo.put("result", "fail");
                }
            }
            MineRely.sensorsTrack("click_Window", jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables exposure and click reporting for this dialog and sets the page name attached to each
     * event.
     */
    public void setEventParams(String pn) {
        eventEnable = true;
        event_page = pn;
    }
}
