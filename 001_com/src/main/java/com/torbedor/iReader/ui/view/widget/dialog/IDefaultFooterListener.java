package com.torbedor.iReader.ui.view.widget.dialog;

/**
 * Result of a dialog's footer: eventCode 11 is the confirm button, 12 the cancel button, 13 the middle one,
 * 1 a dismiss without a button.
 */
public interface IDefaultFooterListener {
    int EVENT_DISMISS = 1;
    int EVENT_OK = 11;
    int EVENT_CANCEL = 12;
    int EVENT_NEUTRAL = 13;

    void onEvent(int eventCode, Object data);
}
