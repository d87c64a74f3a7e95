/*
 * Single callback that asks the implementer to show the order page.
 */
package com.torbedor.iReader.read.TtsNew.listener;

public interface OnShowOrderPagerListener {
    void showOrderPage();
}
