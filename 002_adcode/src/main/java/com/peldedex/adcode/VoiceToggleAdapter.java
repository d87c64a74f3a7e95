/*
 * Routes voice toggles to the presenter's video view when one exists, and close requests to the
 * close handler.
 */
package com.peldedex.adcode;

public class VoiceToggleAdapter extends VideoAdController {

    public final ResultHandler closeHandler;
    public final DetailPage adPresenter;

    public VoiceToggleAdapter(ResultHandler closeHandler, DetailPage adPresenter) {
        this.closeHandler = closeHandler;
        this.adPresenter = adPresenter;
    }

    @Override
    public void setVoiceOn(boolean voiceOn) {
        if(adPresenter.videoView != null){
            adPresenter.videoView.setVoiceOn(voiceOn);
        }
    }

    @Override
    public void onCloseRequest() {
        // The handler is called unchecked, so it must not be null.
        closeHandler.handle();
    }
}
