package com.torbedor.iReader.ui.fragment.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.ui.presenter.BasePresenter;

/**
 * Base of the app's fragments: a presenter P that follows the fragment's life, the screen's handler and cover
 * fragments, progress dialogs, and results handed back when a cover fragment started for one finishes.
 */
public class BaseFragment<P> extends Fragment implements IToolbar {
    protected P mPresenter;
    int mRequestCode = -1;
    int mResultCode;
    Intent mResultData;
    private CoverFragmentManager mCoverFragmentManager;
    /** Between onResume and onPause. */
    protected boolean mIsOnResume;
    private BroadcastReceiver mReceiver;
    /** The title bar of the fragment's layout (the view with id zy_toolbar); null when it has none. */
    protected ZYToolbar mToolbar;

    public void setPresenter(P presenter) {
        mPresenter = presenter;
        if (presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).attachView(this);
        }
    }

    public P getPresenter() {
        return mPresenter;
    }

    private BasePresenter presenter() {
        return mPresenter instanceof BasePresenter ? (BasePresenter) mPresenter : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = getIntentFilter();
        if (filter != null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    handlerReceive(context, intent);
                }
            };
            ActionManager.registerBroadcastReceiver(mReceiver, filter);
        }
        setPageInfo();
        if (presenter() != null) presenter().onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View toolbar = view.findViewById(R.id.zy_toolbar);
        if (toolbar instanceof ZYToolbar) {
            mToolbar = (ZYToolbar) toolbar;
            mToolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
            assembleToolbar();
        }
        if (presenter() != null) presenter().onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter() != null) presenter().onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsOnResume = true;
        if (presenter() != null) presenter().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsOnResume = false;
        if (presenter() != null) presenter().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter() != null) presenter().onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter() != null) presenter().onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter() != null) presenter().onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            ActionManager.unregisterBroadcastReceiver(mReceiver);
            mReceiver = null;
        }
        if (presenter() != null) {
            presenter().onDestroy();
            presenter().detachView();
        }
    }

    void setCoverFragmentManager(CoverFragmentManager manager) {
        mCoverFragmentManager = manager;
    }

    /** The cover stack this fragment was started in, else its screen's. */
    public CoverFragmentManager getCoverFragmentManager() {
        if (mCoverFragmentManager != null) return mCoverFragmentManager;
        Activity activity = getActivity();
        return activity instanceof ActivityBase ? ((ActivityBase) activity).getCoverFragmentManager() : null;
    }

    /** The screen's handler (the app's while detached). */
    public Handler getHandler() {
        Activity activity = getActivity();
        return activity instanceof ActivityBase ? ((ActivityBase) activity).getHandler()
                : IreaderApplication.getInstance().getHandler();
    }

    /** A message of the screen's handler; true when the fragment took it. */
    public boolean handleMessage(Message msg) {
        return false;
    }

    /** Back pressed while this fragment is on top; true when it took the key. */
    public boolean onBackPress() {
        return false;
    }

    protected String getFragmentTitle() {
        return "";
    }

    protected String getFragmentScreenName() {
        return getClass().getSimpleName();
    }

    /** Whether the edge swipe may close this fragment. */
    protected boolean enableGesture() {
        return true;
    }

    public boolean isShowing() {
        return isAdded() && !isHidden() && getView() != null;
    }

    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing() || isRemoving();
    }

    public View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    public View findViewWithTag(Object tag) {
        return getView() == null ? null : getView().findViewWithTag(tag);
    }

    /** Leaves the fragment: off the cover stack, or the whole screen when it is the screen's own. */
    public void finish() {
        CoverFragmentManager manager = getCoverFragmentManager();
        // The cover fragment a screen was built on closes the screen with it (ActivityBase.onBackPressed).
        boolean screenContent = getActivity() instanceof ActivityBase && ((ActivityBase) getActivity()).isContentFragment(this);
        if (manager != null && manager.getTopFragment() == this && !screenContent) {
            manager.finishFragment(this);
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Intent data) {
        mResultCode = resultCode;
        mResultData = data;
    }

    /** The result of a cover fragment this one started with startFragmentForResult. */
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
    }

    public void showProgressDialog(String message) {
        APP.showProgressDialog(getActivity(), message, null);
    }

    public void hideProgressDialog() {
        APP.hideProgressDialog();
    }

    /** The actions this fragment hears while it lives (handed to handlerReceive); null for none. */
    protected IntentFilter getIntentFilter() {
        return null;
    }

    protected void handlerReceive(Context context, Intent intent) {
    }

    /** Sets the page's name and key for event reports, once on create. */
    protected void setPageInfo() {
    }

    /** Whether the screen draws under a transparent status bar. */
    public boolean getIsImmersive() {
        Activity activity = getActivity();
        return activity instanceof ActivityBase && ((ActivityBase) activity).isTransparentStatusBarAble();
    }

    /** The main tab of this fragment was tapped again: scroll its content back to the top. */
    public void onSmoothScrollToTop() {
    }

    /** A page this fragment holds was replaced by another (a plugin's for the built-in one); holders of pages follow it. */
    public void replaceFragment(BaseFragment oldFragment, BaseFragment newFragment) {
    }

    /** Fills the title bar (title, icons, menu) once it was found. */
    @Override
    public void assembleToolbar() {
    }

    /** Key and touch events the host screen hands to its top fragment first; true: handled here. */
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        return false;
    }

    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        return false;
    }

    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        return false;
    }

    /** The title bar's navigation icon was tapped: leaves the fragment unless it does more. */
    public void onNavigationClick(View v) {
        finish();
    }

    /** The animation (anim or style resource) the fragment comes in (enter) or leaves with; 0 for the default. */
    protected int onCreateAnimation(boolean enter) {
        return 0;
    }

    /** Whether the fragment draws under a translucent status bar. */
    public boolean isTranslucentStatus() {
        return false;
    }

    /** Whether the fragment's root keeps clear of the system bars. */
    public boolean needsetFitsSystemWindows() {
        return true;
    }

    /** The comment editor ZyEditorHelper puts over this fragment's view, kept for its next use. */
    public com.torbedor.iReader.ui.view.widget.editor.ZyEditorView mEditorView;

    /** Readies the page's toolbar (root's R.id.zy_toolbar, kept as mToolbar): pages give it their title and menu. */
    protected void initToolbar(View root) {
        View toolbar = root == null ? null : root.findViewById(R.id.zy_toolbar);
        if (toolbar instanceof ZYToolbar) {
            mToolbar = (ZYToolbar) toolbar;
        }
    }
}
