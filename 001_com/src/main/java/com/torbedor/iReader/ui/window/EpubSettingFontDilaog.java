/*
 * Shows a full-width dialog with one switch that turns EPUB font changing on or off in the read
 * config. When toggled, it saves the choice, notifies GlobalObserver, updates the switch's content
 * description and shows a success toast.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.app.APP;

public class EpubSettingFontDilaog extends BaseDialog {

    private SwitchCompat switchButton;

    public EpubSettingFontDilaog(Context context) {
        super(context, R.style.EpubSettingFontDilaog);
        getWindow().setWindowAnimations(R.style.Animation_menuAnim);
    }

    @Override
    protected int getDialogWidth() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_epub_font_setting);
        switchButton = findViewById(R.id.switch_button);
        // The saved state is applied before the listener is attached, so setting it does not save,
        // notify or toast.
        switchButton.setChecked(ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont);
        switchButton.setOnCheckedChangeListener(checkedChangeListener);
        Util.setContentDesc(switchButton, "epub_support_change_font/" + (ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont ? "on" : "off"));
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @SensorsDataInstrumented
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The order is fixed: the config is saved before observers hear of the change. Only
            // then are the description and toast updated.
            ConfigMgr.getInstance().getReadConfig().changeEpubFont(isChecked);
            GlobalObserver.getInstance().notifyEpubFontSwitchChange(isChecked);
            Util.setContentDesc(switchButton, "epub_support_change_font/" + (isChecked ? "on" : "off"));
            APP.showToast(R.string.set_success);
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        }
    };
}
