package com.torbedor.iReader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * The "me" tab: the account (name, or the sign-in prompt) and its state, refreshed when the account changes.
 */
public class MineFragment extends BaseFragment implements IAccountChangeCallback {
    private TextView mNameView;
    private TextView mStateView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.mine_fragment, container, false);
        mNameView = root.findViewById(R.id.mine_user_name);
        mStateView = root.findViewById(R.id.mine_user_state);
        Account.getInstance().addAccountChangeCallback(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshAccount();
    }

    private void refreshAccount() {
        Account account = Account.getInstance();
        boolean login = account.isLogin();
        mNameView.setText(login ? account.getNickName() : APP.getString(R.string.mine_not_login));
        mStateView.setText(login ? R.string.mine_login_state : R.string.mine_login_tip);
    }

    @Override
    public boolean onBeforeAccountChange(String oldName, String newName) {
        return true;
    }

    @Override
    public boolean onAfterAccountChange(String oldName, String newName) {
        getHandler().post(() -> {
            if (mNameView != null) refreshAccount();
        });
        return true;
    }

    @Override
    public void onDestroyView() {
        Account.getInstance().removeAccountChangeCallback(this);
        super.onDestroyView();
    }

    @Override
    protected String getFragmentTitle() {
        return APP.getString(R.string.tab_me);
    }

    /** The sign-in prompt opens the login screen while no account is signed in. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.mine_user_state).setOnClickListener(v -> {
            if (!Account.getInstance().isLogin()) {
                com.torbedor.iReader.plugin.PluginRely.login(getActivity());
            }
        });
    }

    /** The settings row under the account opens the settings screen. */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ViewGroup root = (ViewGroup) getView();
        if (root == null || root.findViewById(R.id.mine_setting_entry) != null) return;
        getLayoutInflater().inflate(R.layout.mine_setting_entry_infra, root, true);
        root.findViewById(R.id.mine_setting_entry).setOnClickListener(v ->
                startActivity(new android.content.Intent(getActivity(), com.torbedor.iReader.setting.ui.ActivityMySetting.class)));
    }
}
