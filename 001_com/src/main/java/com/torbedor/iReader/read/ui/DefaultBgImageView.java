package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.View;

import com.torbedor.iReader.plugin.PluginRely;

/** The plain picture behind the bottom tools: the page's own colour, darker at night. */
class DefaultBgImageView extends ReadBgImageView {
    private final View view;

    DefaultBgImageView(Context context) {
        super(context);
        view = new View(context);
    }

    @Override
    public View getContentView() {
        return view;
    }

    @Override
    public void load() {
        view.setBackgroundColor(PluginRely.getEnableNight() ? 0xFF1E1E1E : 0x00000000);
    }
}
