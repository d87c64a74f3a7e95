/*
 * Binds the player control bean to a PlayControllerWrapperLayout and applies partial updates named
 * by string payloads. A full bind pushes all the data and click listeners, then reads the
 * listen-opt A/B switch. Only when that switch is on does the holder register itself as the seek
 * bar status listener and forward indicator queries and updates to TTSPlayerPresenter. A payload
 * bind runs updateView for each payload string and skips the full bind. Nothing happens while the
 * presenter's view is detached.
 */
package com.torbedor.iReader.read.TtsNew.holder;

import android.content.Context;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.TTSPlayerPresenter;
import com.torbedor.iReader.read.TtsNew.bean.HolderBean;
import com.torbedor.iReader.read.TtsNew.bean.TTSPlayPage;
import com.torbedor.iReader.read.TtsNew.listener.SeekBarStatusListener;
import com.torbedor.iReader.read.TtsNew.ui.view.PlayControllerWrapperLayout;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.List;

public class PlayerControlHolder extends BaseHolder<PlayControllerWrapperLayout> implements SeekBarStatusListener {
    /**
     * Reread on every full bind; while false, the seek bar callbacks return 0 or do nothing.
     */
    private boolean isShowListenOptUI;
    public PlayerControlHolder(Context context, BasePresenter presenter) {
        super(new PlayControllerWrapperLayout(context), presenter);
    }

    private void updateView(TTSPlayPage.ControlBean voicePlay, String payLoad) {
        // There are two separate if-chains, but each payload string matches at most one branch; an
        // unknown payload only refreshes the add-to-shelf state.
        if ("updateDownloadVisible".equals(payLoad)) {
            view.notifyDownloadVisible(voicePlay.downloadVisible);
        } else if ("updatePlayeStatus".equals(payLoad)) {
            view.bindPlayStatus(voicePlay.playStatus);
        } else if ("updateNextPreButtonStatus".equals(payLoad)) {
            view.bindPreNextButtonStatus(voicePlay.isHasPreChap, voicePlay.isHasNextChap);
        }
        if ("updateSpeed".equals(payLoad)) {//更新倍速
            view.setSpeed(voicePlay.speed);
        } else if ("updateTiming".equals(payLoad)) {//更新定时
            view.setTiming(voicePlay.alarmText);
        } else if ("updateDownloadText".equals(payLoad)) {//只是更新下载文本
            view.invalidateDownloadStatus(voicePlay.downloadText, voicePlay.isHasDownload);
        } else if ("updateSeekEnable".equals(payLoad)) {
            view.setSeekEnable(voicePlay.isSeekEnable);
        } else if ("updatePlayerVoice".equals(payLoad)) {//重新设置了音色
            view.setTextVoiceStatus(voicePlay.voiceName);
        } else if ("clearAnim".equals(payLoad)) {//清除动画
            view.clearAnim();
        } else if ("updateMeunCount".equals(payLoad)) {//更新目录章节
            view.setMenuCount(voicePlay.menuCount);
        } else if ("progress".equals(payLoad)) {//更新进度
            view.setProgress(voicePlay.progress, voicePlay.totalDuration);
            // Unless the pause-at-chapter-end mode is on, the progress payload returns here and
            // skips the shelf refresh below.
            if (!TTSEntryUtils.isNeedPauseWhenCurrentChapPlayOver) {
                return;
            }
            // Example: totalDuration 300000 and progress 120000 leave 180000 ms, which is shown as
            // the timing text; 0 or less shows the default timing string.
            int duration = (voicePlay.totalDuration - voicePlay.progress);//剩余播放时间
            if (duration > 0) {
                view.setTiming(Util.millisecondsConvertToHMS(duration));
            } else {
                view.setTiming(APP.getString(R.string.timing));
            }
        }
        updateAddShelfStatus(voicePlay);//用于更新加书架的状态
    }

    @Override
    public void bindHolder(HolderBean holderBean, int totalItemCount) {
        super.bindHolder(holderBean, totalItemCount);
        if (presenter != null && presenter.isViewAttached()) {
            // A bean of another type is not bound, but the A/B switch is still read.
            if (holderBean instanceof TTSPlayPage.ControlBean) {
                view.bindData((TTSPlayPage.ControlBean) holderBean);
                view.setOnPlayControlClickListener(((TTSPlayPage.ControlBean) holderBean).onPlayControlClickedListener);
                view.setOnStopTrackingThumbListener(((TTSPlayPage.ControlBean) holderBean).onStopTrackingThumbListener);
            }
            //判断是否实验组呢，实验组和非实验组
            isShowListenOptUI = ABTestUtil.isListenOptUIEnabled();
            if (isShowListenOptUI) {
                // The listener is set only in the experiment group; a holder reused after the
                // switch turns off keeps any listener it had before.
                view.setSeekBarStatusListener(this);
            }
        }
    }

    @Override
    public int getSeekBarIndicatorVisibility() {
        // Returns 0 unless the switch is on and the presenter is an attached TTSPlayerPresenter;
        // the other indicator methods silently drop the call under the same conditions.
        if (isShowListenOptUI && (presenter instanceof TTSPlayerPresenter) && presenter.isViewAttached()) {
            return ((TTSPlayerPresenter) presenter).getSeekBarIndicatorVisibility();
        }
        return 0;
    }

    @Override
    public int getWidth() {
        if (isShowListenOptUI && (presenter instanceof TTSPlayerPresenter) && presenter.isViewAttached()) {
            return ((TTSPlayerPresenter) presenter).getWidth();
        }
        return 0;
    }

    @Override
    public void setSeekBarIndicatorLocation(float x, float y) {
        if (isShowListenOptUI && (presenter instanceof TTSPlayerPresenter) && presenter.isViewAttached()) {
            ((TTSPlayerPresenter) presenter).setSeekBarIndicatorLocation(x, y);
        }
    }

    @Override
    public void setSeekBarIndicatorText(String text) {
        if (isShowListenOptUI && (presenter instanceof TTSPlayerPresenter) && presenter.isViewAttached()) {
            ((TTSPlayerPresenter) presenter).setSeekBarIndicatorText(text);
        }
    }

    @Override
    public void setSeekBarIndicatorVisibility(int visibility) {
        if (isShowListenOptUI && (presenter instanceof TTSPlayerPresenter) && presenter.isViewAttached()) {
            ((TTSPlayerPresenter) presenter).setSeekBarIndicatorVisibility(visibility);
        }
    }

    /**
     * Called after every handled payload, so the shelf button follows the bean's isInBookShelf on
     * each partial update.
     */
    public void updateAddShelfStatus(TTSPlayPage.ControlBean controlBean) {
        LOG.E("ttsdebug", "updateAddShelfStatus ........ voicePlay.isInBookShelf " + controlBean.isInBookShelf);
        view.updateAddShelfStatus(controlBean);
    }

    @Override
    public void bindHolder(HolderBean holderBean, int totalItemCount, List<Object> payloads) {
        // This overload does not call super.bindHolder; the bean must be a ControlBean and each
        // payload a String, or the casts throw ClassCastException.
        if (presenter != null && presenter.isViewAttached()) {
            if (payloads != null && !payloads.isEmpty()) {
                LOG.E("ttsdebug", "bindHolder ........ List<Object> payloads  ！！");
                TTSPlayPage.ControlBean controlBean = (TTSPlayPage.ControlBean) holderBean;
                // Both branches behave the same; every payload is applied in list order.
                if (payloads.size() > 1) {
                    for (Object payload : payloads) {
                        updateView(controlBean, (String) payload);
                    }
                } else {
                    updateView(controlBean, (String) payloads.get(0));
                }
                return;
            }
            // An empty payload list rebinds the data only, without listeners and without rereading
            // the A/B switch.
            view.bindData((TTSPlayPage.ControlBean) holderBean);
        }
    }
}
