package com.torbedor.iReader.View.box.listener;

import android.view.View;

/** Told when a Line_CheckBox is switched. */
public interface CheckListener {
    void onCheck(View view, boolean isChecked);
}
