package com.torbedor.iReader.read.ui;

import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Shows the reader's gold on the reading screen; the reading tasks hand it the new amount and
 * refreshGold redraws it in the current theme.
 */
public class ReadGoldController {

    private final TextView goldView;
    private int goldNum = -1;

    public ReadGoldController(TextView goldView) {
        this.goldView = goldView;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
        refreshGold();
    }

    public void refreshGold() {
        goldView.setText(goldNum < 0 ? "" : goldNum + "金币");
        goldView.setTextColor(PluginRely.getEnableNight() ? 0xFF8D8D8D : 0xFFE8554D);
    }
}
