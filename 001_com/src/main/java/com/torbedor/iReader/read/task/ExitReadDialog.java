/*
 * Shows a popup built from an ExitReadPopupData: title, content, two button labels and a close
 * icon. The view is inflated in the constructor, attached in onCreate, and placed full-width at
 * the bottom by show(), which also sets a global showing flag, tells ReadTaskManager which popup
 * key appeared and logs an impression. Any click dismisses the dialog, clears that flag, forwards
 * left or right presses to the ExitButtonListener and logs the button label. Analytics stay off
 * until setTrackParams is called, so it has to precede show() for the impression to be logged.
 */
package com.torbedor.iReader.read.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.bookshelf.ui.ShapeDrawableUtil;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import org.json.JSONObject;

public class ExitReadDialog extends AlertDialog {
    /**
     * Used to inflate the layout.
     */
    private Activity activity;
    private NightShadowLinearLayout contentLayout;
    private ImageView closeButton;
    private TextView titleView;
    private TextView contentText;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Supplies the texts and the key used by the analytics position and the ReadTaskManager call.
     */
    private ExitReadPopupData info;
    private ExitButtonListener listener;

    public ExitReadDialog(@NonNull Activity activity, @NonNull ExitReadPopupData info, ExitButtonListener listener) {
        super(activity, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        this.activity = activity;
        this.info = info;
        this.listener = listener;
        initView();
    }

    /**
     * 下列属性目前仅为神策埋点使用
     */
    private boolean trackEnabled;
    private String page;
    /**
     * Tracking label derived from the popup key; null for unknown keys.
     */
    private String position;
    private int itemId;
    private int chapterId;
    private String fromPage;


    /**
     * A String switch on null throws NullPointerException, so the key has to be non-null here.
     * Example: "reading_task" maps to the cumulative reading time task label.
     */
    private void resolvePosition() {
        String key = info.getKey();
        switch (key) {
            //累计阅读时长任务
            case "reading_task":
                position = "累计阅读时长任务";
                break;
            case "add_bookshelf_task":
                position = "加入书架任务";
                break;
            default:
                position = null;
        }
    }


    /**
     * Called from the constructor, so every view field is set before onCreate attaches
     * contentLayout.
     */
    private void initView() {
        String key = info.getKey();
        contentLayout = (NightShadowLinearLayout) View.inflate(activity, R.layout.exit_continue_read_dialog_layout, null);
        contentLayout.setCorners(Util.dipToPixel(APP.getResources(), 10), 3);
        closeButton = (ImageView) contentLayout.findViewById(R.id.exit_read_dialog_back);
        titleView = (TextView) contentLayout.findViewById(R.id.exit_read_dialog_title);
        contentText = (TextView) contentLayout.findViewById(R.id.exit_read_dialog_content);
        leftButton = (TextView) contentLayout.findViewById(R.id.Id_left_btn);
        rightButton = (TextView) contentLayout.findViewById(R.id.Id_right_btn);

        titleView.setText(info.getTitle());
        contentText.setText(info.getContent());
        leftButton.setText(info.getLeftBtn());
        rightButton.setText(info.getRightBtn());

        closeButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        leftButton.setOnClickListener(clickListener);

        // Both buttons carry the popup key as their tag, so a listener can read it from the
        // clicked view.
        leftButton.setTag(key);
        rightButton.setTag(key);

        leftButton.setBackground(ShapeDrawableUtil.createRadiusDrawable(Util.dipToPixel2(20), 0x0D333333));
        rightButton.setBackground(ShapeDrawableUtil.createRadiusDrawable(Util.dipToPixel2(20), 0xFFFC422C));

    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView assigns it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // When Util.inQuickClick reports a repeat tap, only the analytics hook runs.
            if (Util.inQuickClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // Dismisses for every target and clears the global flag that show() set.
            dismiss();
            GlobalFieldRely.isShowingGlobalDialog = false;

            if (view == leftButton) {
                if (listener != null) {
                    listener.onLeftClick(view, info);
                }
                // Logs the button's label text, not the key.
                trackClick(info.getLeftBtn());
            } else if (view == rightButton) {
                if (listener != null) {
                    listener.onRightClick(view, info);
                }
                trackClick(info.getRightBtn());
            } else if (view == closeButton) {
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Sends a click_Window event with the page context from setTrackParams; does nothing before
     * that call, and JSON errors are printed and swallowed.
     */
    public void trackClick(String button) {
        if (trackEnabled) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("from_page", fromPage);
                properties.put("page", page);
                properties.put("block", "弹窗");
                properties.put("position", position);
                properties.put("content", "金币任务");
                properties.put("button", button);
                properties.put("item_id", itemId);
                properties.put("chapters_id", chapterId);
                MineRely.sensorsTrack("click_Window", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same properties as trackClick except the button, sent as popup_Window; show() calls it.
     */
    public void trackShow() {
        if (trackEnabled) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("from_page", fromPage);
                properties.put("page", page);
                properties.put("block", "弹窗");
                properties.put("position", position);
                properties.put("content", "金币任务");
                properties.put("item_id", itemId);
                properties.put("chapters_id", chapterId);
                MineRely.sensorsTrack("popup_Window", properties);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns tracking on and derives the position label from the popup key.
     */
    public void setTrackParams(String page, int itemId, int chapterId, String fromPage) {
        trackEnabled = true;
        this.page = page;
        resolvePosition();
        this.itemId = itemId;
        this.chapterId = chapterId;
        this.fromPage = fromPage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(contentLayout);
        // Outside taps cancel the dialog, while the key listener below keeps Back from doing so.
        setCanceledOnTouchOutside(true);
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Returning true consumes Back, so it cannot dismiss the dialog; other keys pass
                // through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void show() {
        try {
            Window window = getWindow();
            // One SystemBarUtil call comes before super.show() and the other two after it, once
            // the window is showing.
            SystemBarUtil.dialogWindowFocusNotAle(window);

            super.show();

            SystemBarUtil.dialogWindowHideNavigationBar(window);
            SystemBarUtil.dialogWindowClearFocusNotAle(window);
            // Set after showing so the dialog spans the full width, sits at the bottom and wraps
            // its content height.
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.animation_default_dialog_buttom);
            // Set only once showing succeeded; a click clears it again.
            GlobalFieldRely.isShowingGlobalDialog = true;

            ReadTaskManager.getInstance().onExitDialogShow(info.getKey());
            trackShow();
        } catch (Exception e) {
            LOG.e(e);
            PluginRely.throwCustomCrash("DJ_CRASH_ExitReadDialog", e);
        }
    }

    /**
     * Called after the dialog is dismissed, with the clicked view and the popup data.
     */
    public interface ExitButtonListener {
        void onLeftClick(View view, @NonNull ExitReadPopupData info);

        void onRightClick(View view, @NonNull ExitReadPopupData info);
    }
}
