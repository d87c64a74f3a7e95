package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.ui.fragment.ChannelManagerFragment;

/**
 * The presenter of the channel manager; the fragment itself reads and saves the channels through ChannelRepository.
 */
public class ChannelManagerPresenter extends FragmentPresenter<ChannelManagerFragment> {
    public ChannelManagerPresenter(ChannelManagerFragment view) {
        super(view);
    }
}
