/*
 * Callback pair a caller uses to report confirmation or dismissal.
 */
package com.torbedor.iReader.read.HighLine;

public interface HighLightCallback {
    void onConfirm();

    void onDismiss();
}
