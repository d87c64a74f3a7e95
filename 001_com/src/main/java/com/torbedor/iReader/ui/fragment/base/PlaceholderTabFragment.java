package com.torbedor.iReader.ui.fragment.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

/**
 * Stands for a main tab's page whose fragment is not in the build yet (MainTabConfig names which): shows the
 * tab's name.
 */
public class PlaceholderTabFragment extends BaseFragment {
    private static final String KEY_NAME = "tab_name";

    public static PlaceholderTabFragment newInstance(int tabNameId) {
        PlaceholderTabFragment fragment = new PlaceholderTabFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_NAME, tabNameId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(inflater.getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);
        text.setText(getArguments() == null ? 0 : getArguments().getInt(KEY_NAME));
        text.setBackgroundResource(R.color.main_tab_page_bg);
        return text;
    }

    @Override
    protected String getFragmentTitle() {
        return getArguments() == null ? "" : getString(getArguments().getInt(KEY_NAME));
    }
}
