package com.torbedor.iReader.read.TtsNew.holder;

import android.content.Context;

import com.torbedor.iReader.read.TtsNew.bean.HolderBean;
import com.torbedor.iReader.read.TtsNew.bean.TTSPlayPage;
import com.torbedor.iReader.read.TtsNew.ui.view.PlayerHeaderLayout;
import com.torbedor.iReader.ui.presenter.BasePresenter;

/** The player list's first row: the book's cover, name and the chapter read aloud. */
public class PlayerHeaderHolder extends BaseHolder<PlayerHeaderLayout> {

    public PlayerHeaderHolder(Context context, BasePresenter presenter) {
        super(new PlayerHeaderLayout(context), presenter);
    }

    @Override
    public void bindHolder(HolderBean holderBean, int position) {
        if (holderBean instanceof TTSPlayPage.VoicePlay) {
            view.bindData((TTSPlayPage.VoicePlay) holderBean);
        }
    }
}
