package com.torbedor.iReader.read.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.tools.Util;

/**
 * Shown after the book was added to the shelf: offers to turn on notifications so updates of the
 * book reach the reader. Left closes it, right goes to the notification settings.
 */
public class AddShelfDialog extends Dialog implements View.OnClickListener {

    public interface AddShelfListener {
        void onDismiss();

        void onLeftClick();

        void onRightClick();
    }

    private final TextView leftButton;
    private final TextView rightButton;
    private AddShelfListener listener;
    private String screenName;
    private String bookId;
    private int chapterId;

    public AddShelfDialog(Context context) {
        super(context);
        int padding = Util.dipToPixel2(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(context);
        message.setText("已加入书架，开启通知，第一时间获取本书更新");
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, padding, 0, 0);
        leftButton = new TextView(context);
        leftButton.setText("暂不开启");
        leftButton.setPadding(padding, 0, padding, 0);
        rightButton = new TextView(context);
        rightButton.setText("去开启");
        buttons.addView(leftButton);
        buttons.addView(rightButton);
        root.addView(buttons);
        setContentView(root);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setListener(AddShelfListener listener) {
        this.listener = listener;
    }

    /** Where the dialog shows, for its click reports. */
    public void setReportInfo(String screenName, String bookId, int chapterId) {
        this.screenName = screenName;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void onClick(View v) {
        boolean right = v == rightButton;
        AdEventReporter.trackItem("click_Item", screenName, bookId + "_" + chapterId,
                right ? "去开启" : "暂不开启", "加书架通知引导");
        if (listener == null) {
            dismiss();
        } else if (right) {
            listener.onRightClick();
            dismiss();
        } else {
            listener.onLeftClick();
            dismiss();
        }
    }
}
