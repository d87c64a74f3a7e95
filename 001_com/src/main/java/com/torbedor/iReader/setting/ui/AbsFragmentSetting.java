package com.torbedor.iReader.setting.ui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.BasePresenter;

/**
 * Base of the settings pages: a preference list with a presenter P told of the page's life, the title bar of the
 * hosting screen (a page that is an IToolbar fills it), and helpers that add, hide and remove rows.
 */
public abstract class AbsFragmentSetting<P> extends PreferenceFragment {

    protected P mPresenter;
    protected ZYToolbar mToolbar;

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    private BasePresenter presenter() {
        return mPresenter instanceof BasePresenter ? (BasePresenter) mPresenter : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter() != null) presenter().onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter() != null) presenter().onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View toolbar = getActivity().findViewById(R.id.zy_toolbar);
        if (toolbar instanceof ZYToolbar && this instanceof IToolbar) {
            mToolbar = (ZYToolbar) toolbar;
            ((IToolbar) this).assembleToolbar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter() != null) presenter().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter() != null) presenter().onPause();
    }

    @Override
    public void onDestroy() {
        if (presenter() != null) presenter().onDestroy();
        super.onDestroy();
    }

    protected String getActScreenName() {
        return getClass().getSimpleName();
    }

    protected String getActTitle() {
        return getActivity() == null ? "" : String.valueOf(getActivity().getTitle());
    }

    /** Removes the row with this key wherever it stands in the list. */
    protected void removePreferenceByKey(String key) {
        removeFrom(getPreferenceScreen(), key);
    }

    private boolean removeFrom(PreferenceGroup group, String key) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            if (key.equals(pref.getKey())) {
                return group.removePreference(pref);
            }
            if (pref instanceof PreferenceGroup && removeFrom((PreferenceGroup) pref, key)) {
                return true;
            }
        }
        return false;
    }

    /** Hides the row whose key is the string keyRes (a format's page drops rows that do not apply to it). */
    protected void hidePreference(int keyRes) {
        removePreferenceByKey(getString(keyRes));
    }

    /** Adds a switch row at the end of the list; its changes go to listener. */
    protected PreferenceSwitch addSwitchPreference(String key, String title, Preference.OnPreferenceChangeListener listener) {
        PreferenceSwitch pref = new PreferenceSwitch(getActivity());
        pref.setKey(key);
        pref.setTitle(title);
        pref.setPersistent(false);
        pref.setOnPreferenceChangeListener(listener);
        getPreferenceScreen().addPreference(pref);
        return pref;
    }

    /** Writes a reading setting under the name the read config loads it by (ReadSetting file). */
    protected static void saveReadSetting(String name, boolean value) {
        Util.setSetting(APP.getAppContext().getSharedPreferences(Config_Read.DEFAULT_FILE, APP.getPreferenceMode()), name, value);
    }
}
