package com.torbedor.iReader.read.TtsNew.floatView;

/**
 * The floating player as the listen service drives it: shown, released, the book it shows, its
 * progress, night mode, and whether it may be dragged.
 */
public interface IFloatListener {
    void onShow();

    void onRelease();

    void updateInfo(FloatBookInfo bookInfo);

    boolean hasValidBook();

    void onProgressChange(float progress);

    void onNightChange();

    void switchToShowStyle();

    void updateLayoutParams();

    void updateSupportDragStatus(boolean isSupportDrag);

    void updateEventParam(String type);
}
