package com.torbedor.iReader.bookshelf.ui2;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.bookshelf.ui.BaseBKShelfContainerFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

/**
 * The shelf tab of the new shelf style: a title over the shelf page (ToolsShelfFragment), to which
 * it hands messages, back and the container operations.
 */
public class BKShelfContainerFragment2 extends BaseBKShelfContainerFragment<FragmentPresenter> {

    private ToolsShelfFragment shelfFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        containerView = (ViewGroup) inflater.inflate(R.layout.fragment_bookshelf_wrapper_new, container, false);
        return containerView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment page = getChildFragmentManager().findFragmentById(R.id.shelf2_content);
        if (page instanceof ToolsShelfFragment) {
            shelfFragment = (ToolsShelfFragment) page;
        } else {
            shelfFragment = new ToolsShelfFragment();
            getChildFragmentManager().beginTransaction().add(R.id.shelf2_content, shelfFragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return (shelfFragment != null && shelfFragment.handleMessage(msg)) || super.handleMessage(msg);
    }

    @Override
    public boolean onBackPress() {
        return (shelfFragment != null && shelfFragment.onBackPress()) || super.onBackPress();
    }

    @Override
    public BaseFragment getCurrentFragment() {
        return shelfFragment;
    }

    @Override
    public void refreshCurrentPage() {
        if (shelfFragment != null) {
            shelfFragment.reloadShelf();
        }
    }

    @Override
    public void finishCurrentEdit() {
        if (shelfFragment != null) {
            shelfFragment.finishEdit();
        }
    }

    @Override
    public void cancelCurrentEdit() {
        finishCurrentEdit();
    }
}
