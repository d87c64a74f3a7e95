/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.dl.model;

/** The bidding extras of an ad: a loaded ad of the stand-in bids PRICE, one not loaded 0. */
public class JADExtra {
    public static final int PRICE = 100;
    private final int price;

    public JADExtra(boolean loaded) {
        this.price = loaded ? PRICE : 0;
    }

    public int getPrice() {
        return price;
    }
}
