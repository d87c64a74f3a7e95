package com.torbedor.iReader.task.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.tools.Util;

import java.util.HashMap;

/**
 * Shows the gold coins a task (a watched reward video) gave: "+N"; a tap anywhere closes it. type 0 is coins from a
 * video. The exposure is reported with the video and the event tag set by setEventParams.
 */
public class CommonGoldCoinDialog extends Dialog {
    private final int type;
    private final int goldNum;
    private String videoId;
    private String eventTag;

    public CommonGoldCoinDialog(Activity activity, int type, int goldNum) {
        super(activity);
        this.type = type;
        this.goldNum = goldNum;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = Util.dipToPixel2(24);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFF4E0);
        bg.setCornerRadius(Util.dipToPixel2(12));
        root.setBackground(bg);
        TextView goldText = new TextView(activity);
        goldText.setTextSize(28);
        goldText.setTextColor(0xFFE47D40);
        goldText.setText("+" + goldNum);
        root.addView(goldText);
        root.setOnClickListener(v -> dismiss());
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    public void setEventParams(String videoId, String eventTag) {
        this.videoId = videoId;
        this.eventTag = eventTag;
    }

    @Override
    public void show() {
        super.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("gold", String.valueOf(goldNum));
        if (videoId != null) map.put("video_id", videoId);
        if (eventTag != null) map.put("tag", eventTag);
        BEvent.event("gold_coin_dialog_show", map);
    }
}
