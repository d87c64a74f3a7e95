/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2;

public class GMLocation {
    public final double latitude;
    public final double longitude;

    public GMLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
