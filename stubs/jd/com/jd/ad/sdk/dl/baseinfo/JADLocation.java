/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.dl.baseinfo;

public class JADLocation {
    public final double lat;
    public final double lon;
    public final double accuracy;

    public JADLocation(double lat, double lon, double accuracy) {
        this.lat = lat;
        this.lon = lon;
        this.accuracy = accuracy;
    }
}
