/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): only the members the project calls. */
package com.baidu.mobads.sdk.api;

/** What a portrait video view tells of its playback. */
public interface IFeedPortraitListener {
    void playRenderingStart();

    void playPause();

    void playResume();

    void playCompletion();

    void playError();

    void pauseBtnClick();
}
