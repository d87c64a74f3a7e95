/*
 * Reports which mode a withdrawal card button was tapped for.
 */
package com.torbedor.iReader.read.withdrawal;

public interface WithdrawCallback {

    void onSelect(int id);

}
