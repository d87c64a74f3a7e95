/*
 * Package-private callback that receives a single long time value.
 */
package com.torbedor.iReader.app;

interface OnTimeListener {

    void onTime(long time);

}
