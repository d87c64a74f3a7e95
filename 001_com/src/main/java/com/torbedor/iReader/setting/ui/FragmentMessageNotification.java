/*
 * Backs the message notification page with three switches: receive notifications, author push
 * reminders and interaction messages. onCreate inflates the preference XML, looks up the switches
 * by key and registers this fragment as their change listener. onPreferenceChange then routes each
 * toggle to its handler. The push and interaction switches are saved locally through a
 * ConfigChanger and re-read from the general config in onResume. The author switch is handed to
 * MessageNotificationPresenter, and applyNotificationSetting sets it from a state string.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.preference.Preference;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import presenter.MessageNotificationPresenter;

public class FragmentMessageNotification extends AbsFragmentSetting<MessageNotificationPresenter> implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    private PreferenceSwitchWithSummary recvSwitch;
    private PreferenceSwitchWithSummary authorSwitch;
    private PreferenceSwitchWithSummary communitySwitch;
    private ConfigChanger configChanger;

    public static final String STATE_OPEN = "open";
    public static final String STATE_CLOSED = "closed";

    /**
     * The presenter is set in the constructor, so mPresenter already exists before onCreate and
     * before any toggle reaches onAuthorNotifyChanged.
     */
    public FragmentMessageNotification() {
        setPresenter(new MessageNotificationPresenter(this));
    }

    private void initPreferences() {
        addPreferencesFromResource(R.xml.setting_message_notification);
        bindPreferences();
        registerListeners();
    }

    /**
     * Each key must name a PreferenceSwitchWithSummary in setting_message_notification. A
     * different type throws ClassCastException, and a missing key leaves the field null, which
     * then fails in registerListeners.
     */
    private void bindPreferences() {
        //接收通知
        recvSwitch = (PreferenceSwitchWithSummary) findPreference(getString(R.string.setting_key_recv_notification));
        //作者推送提醒
        authorSwitch = (PreferenceSwitchWithSummary) findPreference(getString(R.string.setting_key_author_notification));
        //互动消息
        communitySwitch = (PreferenceSwitchWithSummary) findPreference(getString(R.string.setting_key_community_notification));
    }

    private void registerListeners() {
        //接收通知
        recvSwitch.setOnPreferenceChangeListener(this);
        //作者推送提醒
        authorSwitch.setOnPreferenceChangeListener(this);
        //互动消息
        communitySwitch.setOnPreferenceChangeListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPreferences();
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        return false;
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // This unboxing cast needs a Boolean value; all three registered preferences are switches.
        boolean ifChecked = (boolean) newValue;

        if (preference == recvSwitch) {
            onPushChanged(ifChecked);
        } else if (preference == authorSwitch) {
            onAuthorNotifyChanged(ifChecked);
        } else if (preference == communitySwitch) {
            onCommunityTipChanged(ifChecked);
        }

        // Returning true lets the switch take the new value; the author switch keeps the state
        // onAuthorNotifyChanged set back until the server's reply.
        return preference != authorSwitch;
    }


    /**
     * Static, so the value is shared across instances and outlives this fragment; within this
     * class only applyNotificationSetting writes it.
     */
    public static boolean pushEnabled = true;

    /**
     * "0" turns pushEnabled and the author switch off, and "1" turns both on. Null, empty or any
     * other string leaves both unchanged. setChecked does not invoke onPreferenceChange, so this
     * cannot loop back into the presenter.
     */
    public void applyNotificationSetting(String state) {
        if (StringUtil.isEmpty(state)) {
            return;
        }
        switch (state) {
            case "0":
                pushEnabled = false;
                authorSwitch.setChecked(false);
                break;
            case "1":
                pushEnabled = true;
                authorSwitch.setChecked(true);
                break;
        }
    }

    @Override
    public void onResume() {
        // Re-reads the two locally stored switches on every resume so that changes made elsewhere
        // show up. The author switch is not refreshed here.
        super.onResume();
        //接收通知
        recvSwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnablePush);
        //互动消息
        communitySwitch.setChecked(ConfigMgr.getInstance().getGeneralConfig().mEnableCommunityTip);

    }


    public void onAuthorNotifyChanged(boolean b) {

        // Puts the switch back to its previous state: the user flipped it to b, so the old state
        // was !b.
        authorSwitch.setChecked(!b);

        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "news_notice";
        eventMapData.page_name = "消息通知";
        eventMapData.cli_res_type = "close";
        eventMapData.block_name = "作者推送提醒";
        Util.clickEvent(eventMapData);

        // A b of true sends STATE_OPEN, and false sends STATE_CLOSED.
        mPresenter.updateNotificationSwitch(4, b ? STATE_OPEN : STATE_CLOSED);
    }

    public void onCommunityTipChanged(boolean b) {

        // Created lazily on first use and shared by the push and interaction handlers.
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }
        configChanger.enableCommunityTipSwitch(b);

        EventMapData eventMapData = new EventMapData();
        eventMapData.page_key = "news_notice";
        eventMapData.page_name = "消息通知";
        if (!b) {
            eventMapData.cli_res_type = "close";
        } else {
            eventMapData.cli_res_type = "open";
        }
        eventMapData.block_name = "互动消息";
        Util.clickEvent(eventMapData);
    }

    public void onPushChanged(boolean b) {
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }
        configChanger.enablePushSwitch(b);
        ArrayMap<String, String> map = new ArrayMap<>();
        // The event records "1" for on and "0" for off.
        map.put("tg", b ? "1" : "0");
        BEvent.event("mu0503", map);
    }
}
