package com.torbedor.iReader.ui.view;

import android.view.View;

/**
 * Clicks on the close icon and the two buttons of the Dialog*View bodies.
 */
public interface DialogButtonListener {
    void onClickClose(View view);

    void onClickLeftBtn(View view);

    void onClickRightBtn(View view);
}
