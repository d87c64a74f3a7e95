package com.torbedor.iReader.ui.fragment.base;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * The fragments a screen shows over its own content, as a stack: startFragment puts one on top, finishFragment
 * takes it away; a fragment started for a result hands its result to the one below it when it finishes.
 */
public class CoverFragmentManager {
    private final FragmentActivity mActivity;
    private final ArrayList<BaseFragment> mStack = new ArrayList<>();

    public CoverFragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public void startFragment(BaseFragment fragment) {
        startFragment(fragment, null);
    }

    /** Shows the fragment in root (over the whole screen when null). */
    public void startFragment(BaseFragment fragment, ViewGroup root) {
        if (fragment == null || mActivity.isFinishing()) return;
        int containerId = android.R.id.content;
        if (root != null) {
            if (root.getId() == View.NO_ID) root.setId(View.generateViewId());
            containerId = root.getId();
        }
        fragment.setCoverFragmentManager(this);
        mStack.add(fragment);
        mActivity.getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public void startFragmentForResult(BaseFragment fragment, int requestCode) {
        fragment.mRequestCode = requestCode;
        startFragment(fragment);
    }

    public void finishFragment(BaseFragment fragment) {
        finishFragment(fragment, false);
    }

    public void finishFragmentWithAnimation(BaseFragment fragment) {
        finishFragment(fragment, true);
    }

    private void finishFragment(BaseFragment fragment, boolean animate) {
        int index = mStack.indexOf(fragment);
        if (index < 0) return;
        mStack.remove(index);
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        if (animate) ft.setCustomAnimations(0, android.R.anim.slide_out_right);
        ft.remove(fragment).commitAllowingStateLoss();
        if (fragment.mRequestCode >= 0 && index > 0) {
            mStack.get(index - 1).onFragmentResult(fragment.mRequestCode, fragment.mResultCode, fragment.mResultData);
        }
    }

    /** The fragment on top, null when none covers the screen. */
    public BaseFragment getTopFragment() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    public int size() {
        return mStack.size();
    }

    /** Dark status bar icons (light mode) while the fragment is on top. */
    public void setStatusLightMode(BaseFragment fragment, boolean lightMode) {
        if (fragment != getTopFragment()) return;
        View decor = mActivity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = lightMode ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
