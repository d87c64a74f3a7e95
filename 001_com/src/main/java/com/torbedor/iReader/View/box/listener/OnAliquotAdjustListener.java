package com.torbedor.iReader.View.box.listener;

/** Told of the value of a Line_Aliquots_Seek while its buttons step it and once it settles. */
public interface OnAliquotAdjustListener {
    void onValueChanging(int minValue, int maxValue, int currentValue);

    void onValueChanged(int minValue, int maxValue, int currentValue);
}
