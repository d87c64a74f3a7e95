package com.torbedor.iReader.app.ui;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.app.AppCompatActivity;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * Base of the app's screens: a handler whose messages reach onHandleMessage, the cover fragments shown over the
 * screen, alert and progress dialogs, and the window flags the screens ask for.
 */
public class ActivityBase extends AppCompatActivity {
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ActivityBase.this.handleMessage(msg);
        }
    };

    private CoverFragmentManager mCoverFragmentManager;
    private AlertDialogController mAlertDialogController;
    private ProgressDialog mProgressDialog;
    private APP.DialogListener mDialogListener;
    private Object mDialogListenerTag;
    private boolean mGuestureEnable = true;
    private boolean mStoped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APP.setCurrActivity(this);
        APP.isInMultiWindowMode = isInMultiWindow();
    }

    @Override
    public void onStart() {
        super.onStart();
        mStoped = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        APP.setCurrActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStoped = true;
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        hideProgressDialog();
        if (mAlertDialogController != null) mAlertDialogController.dismissDialog();
        super.onDestroy();
    }

    public Handler getHandler() {
        return mHandler;
    }

    /** Messages sent to getHandler (APP.sendMessage and others): the top cover fragment sees them first. */
    public void handleMessage(Message msg) {
        BaseFragment top = mCoverFragmentManager == null ? null : mCoverFragmentManager.getTopFragment();
        if (top != null && top.handleMessage(msg)) {
            return;
        }
        onHandleMessage(msg);
    }

    protected void onHandleMessage(Message msg) {
    }

    public CoverFragmentManager getCoverFragmentManager() {
        if (mCoverFragmentManager == null) {
            mCoverFragmentManager = new CoverFragmentManager(this);
        }
        return mCoverFragmentManager;
    }

    public AlertDialogController getAlertDialogController() {
        if (mAlertDialogController == null) {
            mAlertDialogController = new AlertDialogController();
        }
        return mAlertDialogController;
    }

    /** The listener of the next alert dialog this screen shows. */
    public void setDialogEventListener(IDefaultFooterListener listener) {
        getAlertDialogController().setListenerResult(listener);
    }

    /** Told when the progress dialog is cancelled, with tag. */
    public void setDialogListener(APP.DialogListener listener, Object tag) {
        mDialogListener = listener;
        mDialogListenerTag = tag;
    }

    public void showProgressDialog(String message) {
        showProgressDialog(message, mDialogListener, mDialogListenerTag);
    }

    public void showProgressDialog(String message, APP.DialogListener listener, Object tag) {
        if (isFinishing()) return;
        mDialogListener = listener;
        mDialogListenerTag = tag;
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(d -> {
                if (mDialogListener != null) mDialogListener.onCancel(mDialogListenerTag);
            });
        }
        mProgressDialog.setMessage(message);
        if (!mProgressDialog.isShowing()) mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        BaseFragment top = mCoverFragmentManager == null ? null : mCoverFragmentManager.getTopFragment();
        if (top != null) {
            if (top.onBackPress()) return;
            // The last cover fragment of a screen built on one (its content) closes the screen, not only itself.
            if (!isContentFragment(top)) {
                mCoverFragmentManager.finishFragment(top);
                return;
            }
        }
        super.onBackPressed();
    }

    /** The cover fragment the screen was built on (started while it was created); null when it has content of its own. */
    private BaseFragment mContentFragment;

    /** Whether the fragment is the last cover fragment of a screen built on one. */
    public boolean isContentFragment(BaseFragment fragment) {
        return mContentFragment != null && mCoverFragmentManager.size() == 1 && mCoverFragmentManager.getTopFragment() == fragment;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mCoverFragmentManager != null) mContentFragment = mCoverFragmentManager.getTopFragment();
    }

    public boolean isStoped() {
        return mStoped;
    }

    public boolean isInMultiWindow() {
        return Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        APP.isInMultiWindowMode = isInMultiWindowMode;
    }

    /** Whether content may draw under a transparent status bar. */
    public boolean isTransparentStatusBarAble() {
        return isSupportTranslucentBar() && !isInMultiWindow();
    }

    protected boolean isSupportTranslucentBar() {
        return true;
    }

    /** Whether the edge swipe that closes the screen is on. */
    protected boolean isEnableGuesture() {
        return mGuestureEnable;
    }

    public void setGuestureEnable(boolean enable) {
        mGuestureEnable = enable;
    }

    /** Whether coming back to this screen may show the hot-start splash ad. */
    public boolean isSupportStartShowAd() {
        return true;
    }

    /** The phone shows a navigation bar (no hardware menu or back key). */
    public boolean phoneHasNav() {
        return !ViewConfiguration.get(this).hasPermanentMenuKey() && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    protected String getActTitle() {
        CharSequence title = getTitle();
        return title == null ? "" : title.toString();
    }

    protected String getActScreenName() {
        return getClass().getSimpleName();
    }

    /** The answer to a runtime permission request goes to the request PermissionChecker made. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permission.PermissionChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** The title bar of the screen's layout (the view with id zy_toolbar); null when it has none. */
    protected com.torbedor.iReader.toolbar.ZYToolbar mToolbar;

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        android.view.View toolbar = findViewById(com.vellelor.iReaderFree.R.id.zy_toolbar);
        if (toolbar instanceof com.torbedor.iReader.toolbar.ZYToolbar) {
            mToolbar = (com.torbedor.iReader.toolbar.ZYToolbar) toolbar;
            mToolbar.setNavigationOnClickListener(v -> finish());
            assembleToolbar();
        }
    }

    /** Fills the title bar (title, menu) once the layout has set mToolbar. */
    public void assembleToolbar() {
    }

    /** Dismisses the progress and alert dialogs this screen shows. */
    public void tryDismissDialog() {
        hideProgressDialog();
        if (mAlertDialogController != null) mAlertDialogController.dismissDialog();
    }

    /** The title bar's back button: as the back key. */
    public void onNavigationClick(android.view.View v) {
        onBackPressed();
    }

    /** The listener of the next alert dialog this screen shows, with a tag it is handed back (unused by the dialog). */
    public void setDialogEventListener(IDefaultFooterListener listener, Object tag) {
        setDialogEventListener(listener);
    }
}
