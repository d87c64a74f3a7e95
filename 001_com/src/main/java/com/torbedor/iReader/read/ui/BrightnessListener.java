/*
 * Handles the reading menu's brightness and eye-care controls by writing values through the
 * fragment's config changer and applying them to the activity window. Night mode is read from the
 * read config on each call and decides whether the night or the day brightness settings are
 * changed. Several handlers also report a read event with the book id, the chapter index and a
 * fixed label.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.window.ListenerBright;

class BrightnessListener implements ListenerBright {

    final ReadMenuShowTask task;

    BrightnessListener(ReadMenuShowTask task) {
        this.task = task;
    }

    @Override
    public void onSwitchNight(boolean enabled) {
        task.fragment.configChanger.enableNightMode(enabled, task.fragment.isBookBusy());
    }

    @Override
    public void onSwitchProtectEyes(boolean enabled) {
        task.fragment.protectEyesOn = true;
        AdEventReporter.reportReadEvent(task.fragment.getBookId2(), task.fragment.getChapterIndex2(), "护眼模式");
    }

    @Override
    public void onSwitchSys(boolean enabled) {
        // The system-brightness toggle is stored only for the mode now active; the window then
        // follows the system when enabled or the stored config value when disabled.
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            task.fragment.configChanger.enableNeightAutoBrightness(enabled);
        } else {
            task.fragment.configChanger.enableAutoBrightness(enabled);
        }

        if (enabled) {
            task.fragment.activity.setBrightnessToSystem();
            AdEventReporter.reportReadEvent(task.fragment.getBookId2(), task.fragment.getChapterIndex2(), "系统亮度开");
        } else {
            task.fragment.activity.setBrightnessToConfig();
            AdEventReporter.reportReadEvent(task.fragment.getBookId2(), task.fragment.getChapterIndex2(), "系统亮度关");
        }
    }

    @Override
    public void onSeekBright(float bright) {
        AdEventReporter.reportReadEvent(task.fragment.getBookId2(), task.fragment.getChapterIndex2(), "亮度调节");
    }

    @Override
    public void onChangeBright(float bright) {
        // The slider value is divided by 100 before storing, so 65 is saved as 0.65, and auto
        // brightness for the current mode is turned off so the manual value is the one applied.
        if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
            task.fragment.configChanger.neightBrightnessTo(bright / 100);
            task.fragment.configChanger.enableNeightAutoBrightness(false);
        } else {
            task.fragment.configChanger.brightnessTo(bright / 100);
            task.fragment.configChanger.enableAutoBrightness(false);
        }
        // The fragment is flagged as having a changed brightness before the config value is pushed
        // to the activity.
        task.fragment.brightnessChanged = true;
        task.fragment.activity.setBrightnessToConfig();
    }
}
