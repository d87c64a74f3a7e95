package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginOpener;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.presenter.BasePresenter;
import com.torbedor.router.stub.TorbedorRouterMapping_ui;

/**
 * Presenter of the "my" settings page (FragmentSetting): opens the pages its rows name, switches the night mode and
 * signs the account out.
 */
public class SettingPresenter extends BasePresenter<FragmentSetting> {
    /** The app's pages on its server (URL.URL_BASE_PHP, the "ireader.server" setting). */
    public static final String URL_ABOUT = URL.URL_BASE_PHP + "/protocol/about.html";
    public static final String URL_INFO_EDIT = URL.URL_BASE_PHP + "/zyuc/user/info_edit";

    public SettingPresenter(FragmentSetting view) {
        super(view);
    }

    private Activity activity() {
        return isViewAttached() ? getView().getActivity() : null;
    }

    private void openPage(String url) {
        Activity activity = activity();
        if (activity != null) {
            PluginOpener.openUrl(activity, url, null, -1, true);
        }
    }

    /** The app store's page of the app tells whether a newer version is out. */
    public void checkUpdate() {
        Activity activity = activity();
        if (activity == null) return;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            APP.showToast(R.string.setting_no_app_store);
        }
    }

    public void openAbout() {
        openPage(URL_ABOUT);
    }

    /** The profile is edited on the server's page once signed in; otherwise the login screen opens. */
    public void editInfo() {
        if (!Account.getInstance().isLogin()) {
            if (activity() != null) PluginRely.login(activity());
            return;
        }
        openPage(URL_INFO_EDIT);
    }

    public void clearCache() {
        openPage(TorbedorRouterMapping_ui.PAGE_CLEAR_CACHE);
    }

    public void openPrivacyPolicy() {
        openPage(URL.URL_PRIVACY_AGREEMENT);
    }

    public void openAgreement() {
        openPage(URL.URL_USE_PROTOCOL);
    }

    public void changeNightMode(boolean night) {
        ConfigMgr.getInstance().getGeneralConfig().changeNight(night);
    }

    /** Ends the session (the user stays known on this device) and drops the sign-out row. */
    public void exitLogin() {
        Account account = Account.getInstance();
        if (!account.isLogin()) return;
        account.setAccountInfo(account.getNickName(), account.getAvatarUrl(), null, account.getUserName(), null, "", "", null);
        if (isViewAttached()) getView().onLogout();
        APP.showToast(R.string.setting_exit_login_done);
    }
}
