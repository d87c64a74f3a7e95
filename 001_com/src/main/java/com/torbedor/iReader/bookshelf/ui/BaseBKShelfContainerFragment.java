/*
 * Supplies no-op defaults for a bookshelf container's page operations: refreshing, finishing or
 * cancelling an edit, and returning the current page as null. It also holds a public field for the
 * container's root view, so subclasses override only what they support.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewGroup;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

public class BaseBKShelfContainerFragment<P extends FragmentPresenter> extends BaseFragment<P> {

    public ViewGroup containerView;

    public void refreshCurrentPage() { }

    public void cancelCurrentEdit() { }

    public BaseFragment getCurrentFragment() { return null; }

    public void finishCurrentEdit() { }
}
