/*
 * Contract for one horizontal recommendation item: it is initialised with a context and mode, then
 * binds a RecommendItemBean, refreshes its audio state, accepts an expose listener and exposes its
 * PlayButton2.
 */
package com.torbedor.iReader.read.TtsNew.listener;

import android.content.Context;

import com.torbedor.iReader.read.TtsNew.bean.TTSPlayPage;
import com.torbedor.iReader.read.TtsNew.ui.view.PlayButton2;

public interface ITTSHorizontalRecommend {

	public void init(Context context, int model);

	public void setBean(TTSPlayPage.RecommendItemBean bean);

	public void updateAudioState();

	public void setExposeListener(ListenRecommendExposeListener listener);

	public PlayButton2 getPlayButton();
}
