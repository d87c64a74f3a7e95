package com.torbedor.iReader.ui.fragment.base;

/** Holds the page fragment made for a channel (or another pager item) once it exists. */
public class FragmentClient {
    private BaseFragment mFragment;

    public FragmentClient(BaseFragment fragment) {
        mFragment = fragment;
    }

    public BaseFragment getFragment() {
        return mFragment;
    }

    public void setFragment(BaseFragment fragment) {
        mFragment = fragment;
    }
}
