package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The ad's card at the bottom of the own reward views: its icon (swinging when the ad opens by a shake), its app
 * name, the line telling how the ad opens or how its download goes, its action button (the view's click view) and a
 * close that hides the card.
 */
public class AdCloseDecorator extends LinearLayout {
    public final ImageView iconView;
    public final TextView statusView;
    public final TextView actionButton;
    public CardData boundData;
    public View.OnClickListener clickListener;
    public View.OnClickListener closeListener;

    public AdCloseDecorator(Context context, boolean shake, boolean tilt, String iconUrl, String appName, String buttonText,
                            String statusText) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = ViewUtils.dpToPx(context, 10);
        setPadding(pad, pad, pad, pad);
        boundData = new CardData();
        boundData.iconUrl = iconUrl;
        boundData.appName = appName;
        boundData.buttonText = buttonText;

        int iconSize = ViewUtils.dpToPx(context, 48);
        iconView = new ImageView(context);
        iconView.setBackgroundColor(Color.LTGRAY);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageLoader loader = new ImageLoader();
            loader.url = iconUrl;
            loader.display(iconView);
        }
        if (shake) {
            iconView.post(new AdIconAnimator(this, iconView));
        }

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textParams.leftMargin = pad;
        addView(texts, textParams);
        TextView nameView = new TextView(context);
        nameView.setTextColor(Color.BLACK);
        nameView.setText(appName);
        texts.addView(nameView);
        statusView = new TextView(context);
        statusView.setTextColor(Color.DKGRAY);
        statusView.setText(statusText);
        texts.addView(statusView);

        actionButton = new TextView(context);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setBackground(ViewUtils.createRoundedBackground(pad * 2, Color.parseColor("#0090fa")));
        actionButton.setPadding(pad, pad / 2, pad, pad / 2);
        actionButton.setText(TextUtils.isEmpty(buttonText) ? "查看详情" : buttonText);
        addView(actionButton);

        TextView closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextColor(Color.GRAY);
        closeView.setPadding(pad, 0, 0, 0);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
                setVisibility(GONE);
            }
        });
        addView(closeView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public View getBottomButton() {
        return actionButton;
    }

    public void setStatusText(String text) {
        statusView.setText(text);
    }

    /** The red packet over the card is gone and its reward shown: the card tells it. */
    public void onRewardFinished() {
        setStatusText("恭喜获得奖励");
    }
}
