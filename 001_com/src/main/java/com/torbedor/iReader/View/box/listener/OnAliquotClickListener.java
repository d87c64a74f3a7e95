package com.torbedor.iReader.View.box.listener;

import android.view.View;

import com.torbedor.iReader.View.box.Aliquot;

/** Told of a tap on a button of a Line_Aliquots row. */
public interface OnAliquotClickListener {
    void onAliquotClick(View view, Aliquot aliquot);
}
