/*
 * Variant of the floating player used while the reading menu is open: it cannot be dragged, is
 * visible from construction, and in night mode uses the read-menu overlay and background. The base
 * constructor already calls the onNightChange override.
 */
package com.torbedor.iReader.read.TtsNew.floatView;

import android.content.Context;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * 听书阅读菜单出现时的浮窗
 */
public class TTSMenuFloatingView extends TTSFloatingView {
    public TTSMenuFloatingView(@NonNull Context context) {
        super(context);
        updateSupportDragStatus(false);
        setVisibility(VISIBLE);
        mNightLayer.setBackgroundResource(R.drawable.float_round_player_read_layer_night);
    }

    @Override
    public void onNightChange() {
        boolean isNight = PluginRely.getEnableNight();
        mNightLayer.setVisibility(isNight ? VISIBLE : INVISIBLE);
        mPlayerLayout.setBackgroundResource(isNight ? R.drawable.float_round_player_read_bg_night : R.drawable.float_round_player_bg);
    }
}
