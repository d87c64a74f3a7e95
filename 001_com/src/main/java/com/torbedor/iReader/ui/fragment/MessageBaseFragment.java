package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;

/** A page of the message centre: a fragment with the title of its tab. */
public abstract class MessageBaseFragment<P> extends BaseFragment<P> {

    public abstract String getTabTitle();
}
