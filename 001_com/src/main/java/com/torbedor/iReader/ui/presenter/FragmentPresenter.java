package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/**
 * The presenter of a BaseFragment.
 */
public class FragmentPresenter<V extends BaseFragment> extends BasePresenter<V> {
    public FragmentPresenter(V view) {
        super(view);
    }

    @Override
    public boolean isViewAttached() {
        return super.isViewAttached() && getView().getActivity() != null;
    }
}
