package com.peldedex.adcode;

import android.app.Activity;
import android.view.View;

/**
 * The controls of the own reward video's screen (RewardVideoController): the sound goes to its player, the close
 * button shows once the video has ended and closes the screen.
 */
public class RewardVideoRenderer extends BaseAdRenderer {
    public final RewardVideoController controller;
    public final Activity activity;

    public RewardVideoRenderer(RewardVideoController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void setVoiceOn(boolean voiceOn) {
        controller.muted = !voiceOn;
        if (controller.videoController != null) {
            controller.videoController.setMuted(!voiceOn);
        }
    }

    @Override
    public void onCloseRequest() {
        activity.finish();
    }

    /** The end state hides the controls (RewardVideoController.hideAdViews) but leaves the close button. */
    @Override
    public void setSkipVisibility(int visibility) {
        super.setSkipVisibility(controller.released ? View.VISIBLE : visibility);
    }
}
