/*
 * Price views of an ad: integer eCPM, price and bid price.
 */
package com.peldedex.adcode;

public interface AdPrice {

   /**
     * 获取广告ECPM
     */
    public int getEcpm();

    public double getPrice();

    double getBidPrice();
}
