package com.vellelor.iReader.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * The launcher (cold start): shows the splash, then hands on to the main screen (ActivityBookShelf) with the intent's
 * data and extras, so links that came in through AdDispatchActivity or the widget are opened there.
 * Until the user agrees to the privacy policy and user agreement it asks first (dialog 1; on refusal dialog 2, whose
 * refusal leaves the app); what was shown and clicked waits in the be_privacy_dialog_* settings for PageEventTracker.
 */
public class WelcomeActivity extends ActivityBase {
    private boolean mJumped;

    @Override
    protected boolean isSupportTranslucentBar() {
        return false;
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.APM_I(LOG.APM_SCREEN_TAG, " [冷] onCreate ");
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setBackgroundResource(R.drawable.welcome_bg);
        setContentView(container);
        APP.welcomeActivity = this;
        // The splash ad belongs to the ad plugin; without it the main screen follows at once.
        AdProxy adProxy = ProxyFactory.createProxy(AdProxy.class);
        if (adProxy == null) {
            LOG.APM_I(LOG.APM_SCREEN_TAG, " [冷] no ad plugin, go to the main screen ");
        }
        if (PluginRely.isAllowPrivacyAndAgreement()) {
            getHandler().post(this::jumpToMain);
        } else {
            showPrivacyDialog(false);
        }
    }

    /** Dialog 1, or dialog 2 after dialog 1 was refused. */
    private void showPrivacyDialog(boolean second) {
        String name = second ? "two" : "one";
        SPHelper.getInstance().setBoolean("be_privacy_dialog_" + name + "_expose", true);
        setDialogEventListener((eventCode, data) -> {
            if (eventCode == IDefaultFooterListener.EVENT_DISMISS) return;
            boolean agreed = eventCode == IDefaultFooterListener.EVENT_OK;
            SPHelper.getInstance().setInt("be_privacy_dialog_" + name + "_click", agreed ? 1 : 2);
            if (agreed) {
                PluginRely.setAllowPrivacyAndAgreement(true);
                jumpToMain();
            } else if (!second) {
                showPrivacyDialog(true);
            } else {
                finish();
            }
        });
        getAlertDialogController().showDialog(this, getString(second ? R.string.welcome_privacy_refused : R.string.login_privacy_dialog_tips_new),
                getString(R.string.welcome_privacy_title), R.array.alert_login_agreement, false);
    }

    /** Opens the main screen once and leaves. */
    private void jumpToMain() {
        if (mJumped || isFinishing()) return;
        mJumped = true;
        Intent intent = new Intent(this, ActivityBookShelf.class);
        Intent from = getIntent();
        if (from != null) {
            intent.setData(from.getData());
            if (from.getExtras() != null) intent.putExtras(from.getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back does not interrupt the splash.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        if (APP.welcomeActivity == this) APP.welcomeActivity = null;
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean isSupportStartShowAd() {
        return false;
    }

    @Override
    protected String getActTitle() {
        return APP.getString(R.string.app_name);
    }
}
