package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

/** Told which button of a button group (GroupButtonUnSelected) was tapped, with that button's item value. */
public interface CompoundChangeListener {
    void onCheckedChanged(View view, Object value);
}
