/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.dl.model;

/** The bidding extras of a loaded ad; the stand-in's ads carry no price. */
public class JADExtra {
    public int getPrice() {
        return 0;
    }
}
